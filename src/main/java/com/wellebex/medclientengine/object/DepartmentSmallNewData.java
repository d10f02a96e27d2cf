package com.wellebex.medclientengine.object;

/** A department in the department-schedule list. */
public class DepartmentSmallNewData extends DepartmentNewData {
}
