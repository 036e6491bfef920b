/*
 * A Gson TypeAdapter for Boolean. read switches on the kind of the next token and consumes exactly
 * one value, while write emits the value unchanged.
 */
package com.ixbetro.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the server's booleans, which come as true/false, as 1/0 or as the texts "true", "1",
 * "yes"; null reads as false.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any non-zero integer is true, for example 2; nextInt throws on a fractional
                // number such as 0.5.
                return in.nextInt() != 0;
            case NULL:
                in.nextNull();
                return false;
            default:
                // Any other text, such as "no" or "0", reads as false after trimming.
                String text = in.nextString().trim();
                return text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("yes");
        }
    }
}
