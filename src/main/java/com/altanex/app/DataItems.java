package com.altanex.app;

/**
 * One entry of a searchable list. SearchAdapter and SearchSuggestion keep lists of it but read no
 * field of it yet.
 */
public class DataItems {
}
