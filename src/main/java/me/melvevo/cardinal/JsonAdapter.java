package me.melvevo.cardinal;

import java.io.IOException;

public abstract class JsonAdapter {
    public static JsonAdapter instance;

    public abstract void write(com.google.gson.stream.lllIlIlllIlIlIIlIlIl out) throws IOException;
}
