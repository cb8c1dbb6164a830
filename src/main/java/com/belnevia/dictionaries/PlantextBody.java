package com.belnevia.dictionaries;

/**
 * Payload of a group text message; Body's fields, textKey among them, cover it.
 */
public class PlantextBody extends Body {
}
