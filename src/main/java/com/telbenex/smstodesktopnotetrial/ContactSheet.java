/*
 * Holds one named sheet as an ordered list of text rows. addRow keeps insertion order and stores
 * the row list it is given.
 */
package com.telbenex.smstodesktopnotetrial;

import java.util.ArrayList;

/**
 * A named sheet of text rows, filled by SpreadsheetConverter and written by WorkbookWriter.
 */
class ContactSheet {
    final String name;
    final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

    ContactSheet(String name) {
        this.name = name;
    }

    void addRow(ArrayList<String> row) {
        rows.add(row);
    }
}
