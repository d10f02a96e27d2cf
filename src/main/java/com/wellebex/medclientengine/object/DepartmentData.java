/*
 * Declares an empty type with no fields or methods.
 */
package com.wellebex.medclientengine.object;

public class DepartmentData {
}
