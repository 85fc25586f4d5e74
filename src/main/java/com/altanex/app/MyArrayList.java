package com.altanex.app;

import java.util.ArrayList;

/**
 * A list of names, kept by SelectCountry and CategoryFragment.
 */
public class MyArrayList extends ArrayList<String> {
}
