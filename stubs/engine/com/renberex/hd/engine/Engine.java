package com.renberex.hd.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's receiving side (the engine is not in this repository): each
 * native call the Java side makes is recorded here as one line of text and printed.
 */
public class Engine {

    public static final List<String> RECEIVED = new ArrayList<>();

    static void receive(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        String text = line.append(')').toString();
        RECEIVED.add(text);
        System.out.println("engine <- " + text);
    }
}
