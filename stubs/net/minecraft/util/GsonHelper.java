// Stand-in for Minecraft 1.20.1 (net.minecraft.util.GsonHelper): only what this mod calls, kept plain.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static String m_13906_(JsonObject json, String member) {
        JsonElement e = json.get(member);
        if (e == null) throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        // Stricter than the game, whose version also accepts numbers and booleans and returns them
        // as text.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            throw new JsonSyntaxException("Expected " + member + " to be a string, was " + e);
        }
        return e.getAsString();
    }
}
