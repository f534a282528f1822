package com.mibedor.androxlsxparser.mxlsxparser;

import android.content.Context;

import org.apache.poi.ss.usermodel.Workbook;

import java.io.InputStream;

/**
 * Stand-in for the Android xlsx parser that GraphFragment imports, which no registry serves:
 * the same builder calls, handing the reading on to xlsx-streamer's StreamingReader.
 */
public class StreamingReader {

    private final com.monitorjbl.xlsx.StreamingReader.Builder builder =
            com.monitorjbl.xlsx.StreamingReader.builder();

    public static StreamingReader builder() {
        return new StreamingReader();
    }

    public StreamingReader rowCacheSize(int rows) {
        builder.rowCacheSize(rows);
        return this;
    }

    public StreamingReader bufferSize(int bytes) {
        builder.bufferSize(bytes);
        return this;
    }

    public Workbook open(Context context, InputStream is) {
        return builder.open(is);
    }
}
