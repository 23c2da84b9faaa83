/*
 * Builds the list of the 23 districts that getDistricts returns, in alphabetical order. Each call
 * adds the names to a new ArrayList, so a caller may add to, remove from or reorder its own list
 * without changing what the next caller receives.
 */
package in.gov.wb.annadatri.util;

import java.util.ArrayList;

/**
 * The districts of West Bengal.
 */
public final class DistrictList {

    public static ArrayList<String> getDistricts() {
        ArrayList<String> districts = new ArrayList<>();
        districts.add("Alipurduar");
        districts.add("Bankura");
        districts.add("Birbhum");
        districts.add("Cooch Behar");
        districts.add("Dakshin Dinajpur");
        districts.add("Darjeeling");
        districts.add("Hooghly");
        districts.add("Howrah");
        districts.add("Jalpaiguri");
        districts.add("Jhargram");
        districts.add("Kalimpong");
        districts.add("Kolkata");
        districts.add("Malda");
        districts.add("Murshidabad");
        districts.add("Nadia");
        districts.add("North 24 Parganas");
        districts.add("Paschim Bardhaman");
        districts.add("Paschim Medinipur");
        districts.add("Purba Bardhaman");
        districts.add("Purba Medinipur");
        districts.add("Purulia");
        districts.add("South 24 Parganas");
        districts.add("Uttar Dinajpur");
        return districts;
    }
}
