package com.telbenex.smstodesktopnotetrial;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Converts XLS to XLSX spreadsheets
 */
public class SpreadsheetConverter {

	/**
	 * Converts a XLS spreadsheet to a XLSX spreadhsheet
	 * 
	 * @param xlsFile path to the old, XLS spreadshheet
	 */
	public static void convertXlsToXlsx(String xlsFile) {
		try {
			
			// Every "xls" in the path is replaced, e.g. "/sdcard/xls/book.xls" becomes
			// "/sdcard/xlsx/book.xlsx".
			String xlsxFile = xlsFile.replace("xls", "xlsx");


			// Any failure, including a missing input file, ends in the outer catch and is only
			// printed; the caller gets no signal.
			InputStream inputStream = new BufferedInputStream(new FileInputStream(xlsFile));
            try {

                Iterator<b.a.a.e.b.g> rows;
                b.a.a.e.b.k workbook = new b.a.a.c.c.x(inputStream);


                //First, clear up the newer file if it exists
                File newWorkbook = new File(xlsxFile);
                if (newWorkbook.exists()) {
                	newWorkbook.delete();
                }

                //Create the current sheet
                ContactSheet contactSheet = new ContactSheet("Contacts");

                //Read the rows of the old spreadsheet

                rows = workbook.b(0).d();

                //Iterate through rows and their cells
                while (rows.hasNext()) {
                    b.a.a.e.b.g row = rows.next();
                    Iterator<b.a.a.e.b.b_2> cells = row.c();
                    ArrayList<String> contactRow = new ArrayList<String>();
                    while (cells.hasNext()) {
                        b.a.a.e.b.b_2 cell = cells.next();
                        // other cell types are skipped
                        switch (cell.b()) {
                            case 3: {
                                contactRow.add("");
                                break;
                            }
                            case 1: {
                                contactRow.add(cell.f());
                                break;
                            }
                            case 0:
                            {
                                contactRow.add(cell.f());
                                break;
                            }

                        }
                    }
                    // One row is added for every source row, even when no cell was kept.
                    contactSheet.addRow(contactRow);

                }


                //Now, we save everything
                WorkbookWriter workbookWriter = new WorkbookWriter(xlsxFile);
                workbookWriter.addSheet(contactSheet);
                workbookWriter.save();

            } finally {
                // Runs even when reading or saving throws, so the XLS file is removed whether or
                // not the XLSX file was written.
                inputStream.close();

                //Delete the old XLS file
                File oldWorkbook = new File(xlsFile);
                if (oldWorkbook.exists()) {
                    oldWorkbook.delete();
                }

            }



		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
}
