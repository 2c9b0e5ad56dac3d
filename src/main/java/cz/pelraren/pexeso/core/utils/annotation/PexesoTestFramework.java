package cz.pelraren.pexeso.core.utils.annotation;

/**
 * Marker annotation with no members and default class-file retention, so it is not visible through
 * reflection at runtime.
 */
public @interface PexesoTestFramework {}
