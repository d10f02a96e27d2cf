package com.wellebex.medclientengine.object;

/** The patient that the add-patient screen saved. */
public class PatientAddNewData extends PatientListNewData {
}
