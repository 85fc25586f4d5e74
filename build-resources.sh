#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths, makes R
# and the resource package with Debian's aapt, and makes the stand-in backend's key and trust store.
# Run by Maven in generate-sources with the stores' password as $1.
set -euo pipefail
T=target; RES=; PKGS=
mkdir -p $T/generated-sources/r $T/classes $T/test-classes
for a in $T/aar/*/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  if [[ $a == $T/aar/test/* ]]; then c=$T/test-classes; else c=$T/classes
    if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
    if [ -s $d/R.txt ]; then PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
  fi
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $c; fi; done
done
aapt package -f -m --auto-add-overlay \
  --extra-packages $(printf '%s\n' $PKGS | sort -u | paste -sd:) \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_

if [ ! -f $T/stub-trust.p12 ]; then
  rm -f $T/stub-key.p12 $T/stub.crt
  SAN=$(awk '$1 == "127.0.0.1" && $2 != "localhost" { printf "%sdns:%s", s, $2; s = "," }' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=$SAN -storetype PKCS12 -keystore $T/stub-key.p12 -storepass "$1" -keypass "$1" -noprompt
  keytool -exportcert -alias stub -keystore $T/stub-key.p12 -storepass "$1" -rfc -file $T/stub.crt
  keytool -importcert -alias stub -file $T/stub.crt -storetype PKCS12 -keystore $T/stub-trust.p12 \
    -storepass "$1" -noprompt
fi
