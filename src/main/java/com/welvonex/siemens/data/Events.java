package com.welvonex.siemens.data;

/**
 * Element type of a list SurveyActivity declares and never fills; nothing reads a field of it.
 */
public class Events {
}
