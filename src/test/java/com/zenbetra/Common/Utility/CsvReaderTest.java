/*
 * Writes a small CSV file into a temporary folder and reads it back through CsvReader.readCSVFile
 * as a list of rows, each a list of field strings.
 */
package com.zenbetra.Common.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rows as SettingsActivity imports them: table, value, user, day, time, tick, month. */
public class CsvReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsRowsWithQuotedValues() throws Exception {
        File file = tmp.newFile("u.csv");
        FileOutputStream out = new FileOutputStream(file);
        // The file mixes CRLF and LF line ends and puts a blank line between the rows; the blank
        // line yields no row.
        out.write(("heartRate,72,13800138000,2024-05-01,08:30,1714552200,2024-05\r\n"
                + "\r\n"
                + "stepCounter,\"0,120,\"\"340\"\"\",13800138000,2024-05-01,23:59,1714607940,2024-05\n").getBytes("UTF-8"));
        out.close();

        List<List<String>> rows = new CsvReader(file.getPath()).readCSVFile();

        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("heartRate", "72", "13800138000", "2024-05-01", "08:30", "1714552200", "2024-05"), rows.get(0));
        // Inside the quoted field, commas stay literal and each doubled quote becomes one quote.
        assertEquals("0,120,\"340\"", rows.get(1).get(1));
        assertEquals("2024-05", rows.get(1).get(6));
    }
}
