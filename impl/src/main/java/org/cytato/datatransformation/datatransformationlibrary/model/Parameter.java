package org.cytato.datatransformation.datatransformationlibrary.model;

/**
 * A parameter of a data source or a content type.
 */
public class Parameter {
}
