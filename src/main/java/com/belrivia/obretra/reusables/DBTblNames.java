/*
 * Names the local database tables: one constant per table, each carrying its table name as a
 * string. toString returns that string, so a constant concatenated into a String yields the table
 * name. For every constant shown, the string equals the constant's own name.
 */
package com.belrivia.obretra.reusables;

public enum DBTblNames {

    Specialties("Specialties"),PreferredLanguage("PreferredLanguage"),Categories(
            "Categories"),MessageType("MessageType"),medication_strength(
                    "medication_strength"),medication_dose("medication_dose"),medication_how_taken(
                            "medication_how_taken"),medication_is("medication_is"),allergy_reaction_type(
                                    "allergy_reaction_type"),allergy_reactions("allergy_reactions"),last_sync(
                                            "last_sync"),MyProfile("MyProfile"),Message("Message"),insurance(
                                                    "insurance"),Medications("Medications"),Illnesses("Illnesses"),MyAppointmentTimeSlot(
                                                            "MyAppointmentTimeSlot"),Surgeries("Surgeries"),immunizations(
                                                                    "immunizations"),Allergies("Allergies"),MyAppointment(
                                                                            "MyAppointment"),MyDoctor("MyDoctor"),Document(
                                                                                    "Document"),countries("countries"),states(
                                                                                            "states"),MyInsurance("MyInsurance"),relation_insured(
                                                                                                    "relation_insured");

    /**
     * Set only by the constructor, so each constant's text is fixed in the declaration list above.
     * Renaming a constant without changing its string leaves the table name unchanged.
     */
    private String tblName = "";

    DBTblNames(String tblName) {
        this.tblName = tblName;
    }

    @Override
    public String toString() {
        return tblName;
    }
}
