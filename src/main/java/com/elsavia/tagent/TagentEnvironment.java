package com.elsavia.tagent;

/** Names one event agent: its storage folder and the "sdk" field of its uploads. */
public class TagentEnvironment {
    public final String name;

    public TagentEnvironment(String name) {
        this.name = name;
    }
}
