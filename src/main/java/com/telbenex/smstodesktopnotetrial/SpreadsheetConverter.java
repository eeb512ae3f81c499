package com.telbenex.smstodesktopnotetrial;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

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
			
			// Only the extension at the end changes, e.g. "/sdcard/xls/book.xls" becomes
			// "/sdcard/xls/book.xlsx".
			String xlsxFile = xlsFile.replaceAll("xls$", "xlsx");


			// Any failure, including a missing input file, ends in the outer catch and is only
			// printed; the caller gets no signal.
			InputStream inputStream = new BufferedInputStream(new FileInputStream(xlsFile));
			boolean saved = false;
            try {

                Iterator<Row> rows;
                Workbook workbook = new HSSFWorkbook(inputStream);


                //First, clear up the newer file if it exists
                File newWorkbook = new File(xlsxFile);
                if (newWorkbook.exists()) {
                	newWorkbook.delete();
                }

                //Create the current sheet
                ContactSheet contactSheet = new ContactSheet("Contacts");

                //Read the rows of the old spreadsheet

                rows = workbook.getSheetAt(0).rowIterator();

                //Iterate through rows and their cells
                while (rows.hasNext()) {
                    Row row = rows.next();
                    Iterator<Cell> cells = row.cellIterator();
                    ArrayList<String> contactRow = new ArrayList<String>();
                    while (cells.hasNext()) {
                        Cell cell = cells.next();
                        // other cell types are skipped
                        switch (cell.getCellType()) {
                            case 3: {
                                contactRow.add("");
                                break;
                            }
                            case 1: {
                                contactRow.add(cell.getStringCellValue());
                                break;
                            }
                            case 0:
                            {
                                contactRow.add(cell.getStringCellValue());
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
                saved = true;

            } finally {
                // Runs even when reading or saving throws; the XLS file is removed only once the
                // XLSX file was written.
                inputStream.close();

                //Delete the old XLS file
                File oldWorkbook = new File(xlsFile);
                if (saved && oldWorkbook.exists()) {
                    oldWorkbook.delete();
                }

            }



		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
}
