package com.amap.indoor;

import java.io.IOException;
import java.io.Reader;

/**
 * Streaming reader of the server's JSON answer, on top of android.util.JsonReader. PoiParser uses
 * the one-letter names.
 */
public class JsonReader {
    private final android.util.JsonReader reader;

    public JsonReader(Reader in) {
        this.reader = new android.util.JsonReader(in);
    }

    public void beginObject() throws IOException { reader.beginObject(); }

    public boolean hasNext() throws IOException { return reader.hasNext(); }

    public String nextName() throws IOException { return reader.nextName(); }

    public int nextInt() throws IOException { return reader.nextInt(); }

    public String nextString() throws IOException { return reader.nextString(); }

    public double nextDouble() throws IOException { return reader.nextDouble(); }

    /** beginArray */
    public void a() throws IOException { reader.beginArray(); }

    /** endArray */
    public void b() throws IOException { reader.endArray(); }

    /** beginObject */
    public void c() throws IOException { reader.beginObject(); }

    /** endObject */
    public void d() throws IOException { reader.endObject(); }

    /** hasNext */
    public boolean e() throws IOException { return reader.hasNext(); }

    /** peek */
    public JsonToken f() throws IOException { return JsonToken.valueOf(reader.peek().name()); }

    /** nextName */
    public String g() throws IOException { return reader.nextName(); }

    /** nextString */
    public String h() throws IOException { return reader.nextString(); }

    /** nextDouble */
    public double i() throws IOException { return reader.nextDouble(); }

    /** nextInt */
    public int j() throws IOException { return reader.nextInt(); }

    /** skipValue */
    public void k() throws IOException { reader.skipValue(); }
}
