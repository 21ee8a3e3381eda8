/*
 * Converts a fortune type id into its hyphenated slug once, in the constructor, and keeps the
 * result for getSlugName.
 */
package com.brilavex.kahvefali.utils;

public class SlugNameUtils {

    private int typeId;

    private String slugName;

    /**
     * The id can't change after construction, so each type needs its own instance.
     */
    public SlugNameUtils(int fortuneTypeId) {
        this.typeId = fortuneTypeId;

        slugNameConverter();
    }

    /**
     * Only ids 1 to 8 match a case. Any other id leaves slugName null, and getSlugName then
     * returns null.
     */
    private void slugNameConverter() {

        /*
         *  1 = kahve fali
         *  2 = tarot fali
         *  3 = yildizname
         *  4 = iskambil fali
         *  5 = su fali
         *  6 = el fali
         *  7 = dert ortagi
         *  8 = ruya tabirleri */

        switch (typeId) {

            case 1:

                slugName = "kahve-fali";

                break;
            case 2:

                slugName = "tarot-fali";

                break;
            case 3:

                slugName = "yildizname";

                break;
            case 4:

                slugName = "iskambil-fali";

                break;
            case 5:

                slugName = "su-fali";

                break;
            case 6:

                slugName = "el-fali";

                break;
            case 7:

                slugName = "dert-ortagi";

                break;
            case 8:

                slugName = "ruya-tabirleri";

                break;

        }

    }

    public String getSlugName() {
        return slugName;
    }

}
