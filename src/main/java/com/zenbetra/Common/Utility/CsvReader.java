/*
 * Parses a UTF-8 CSV file into a list of rows, each a list of field strings, one character at a
 * time. A single boolean tracks whether the parser is inside quotes. While it is, commas are kept
 * as text, a doubled quote becomes one quote, and the end of a line pulls in the next line. The
 * reader is closed in a finally block, so an IOException still releases the file.
 */
package com.zenbetra.Common.Utility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads a CSV file (comma separated, fields may be "quoted" with "" for a quote) into rows of fields. */
public class CsvReader {
    private final String mPath;

    public CsvReader(String path) {
        mPath = path;
    }

    /** One list per non-blank line. */
    public List<List<String>> readCSVFile() throws IOException {
        List<List<String>> rows = new ArrayList<List<String>>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(mPath), "UTF-8"));
        try {
            String line;
            // Blank or whitespace-only lines are skipped. A line such as "a,,b" still gives three
            // fields, the middle one empty.
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) continue;
                List<String> row = new ArrayList<String>();
                StringBuilder field = new StringBuilder();
                boolean quoted = false;
                // Looping up to and including i == line.length() lets the end-of-line case run
                // inside the same loop. A quoted line break can then be followed by more text,
                // which is read into the same field.
                for (int i = 0; ; i++) {
                    if (i == line.length()) {
                        if (!quoted) break;
                        String next = reader.readLine(); // a quoted field holding a line break
                        if (next == null) break;
                        field.append('\n');
                        line = next;
                        // Set to -1 so that the loop's i++ starts the appended line at index 0.
                        i = -1;
                        continue;
                    }
                    char c = line.charAt(i);
                    if (quoted) {
                        if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                            field.append('"');
                            i++;
                        } else if (c == '"') {
                            quoted = false;
                        } else {
                            field.append(c);
                        }
                    } else if (c == '"') {
                        quoted = true;
                    } else if (c == ',') {
                        row.add(field.toString());
                        field.setLength(0);
                    } else {
                        field.append(c);
                    }
                }
                // The text after the last comma is the final field. A trailing comma therefore
                // adds one empty field, so "a," gives ["a", ""].
                row.add(field.toString());
                rows.add(row);
            }
        } finally {
            reader.close();
        }
        return rows;
    }
}
