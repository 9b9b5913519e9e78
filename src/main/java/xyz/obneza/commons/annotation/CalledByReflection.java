package xyz.obneza.commons.annotation;

/**
 * Methods marked with this annotation are called via reflection, so their invocations are not visible in code.
 */
public @interface CalledByReflection {}
