/*
 * Maps a font family name and weight to a bundled Typeface through FontResources, and hands out
 * fixed drawable ids. Only the name "gilroy" is matched, and case-sensitively; any other name, or
 * a weight outside the three handled, yields null.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.graphics.Typeface;

import com.london.fenchurch.R;

import fonts.FontResources;

public abstract class FontUtils {
    public static Typeface createTypeface(Context context, String font, FontWeight fontWeight){
        if("gilroy".equals(font)){
            switch (fontWeight){

                case REGULAR:
                    return FontResources.getFont(context,R.font.gilroy_regular);
                case SEMI_BOLD:
                    return  FontResources.getFont(context,R.font.gilroy_semi_bold);
                case BOLD:
                    return FontResources.getFont(context, R.font.gilroy_bold);
                default:
                    return null;
            }
        }

        return null;
    }

    public static int getServiceRequestIcon(){
        return R.drawable.service_request;
    }

    /**
     * Returns 0 whatever id is passed; the argument is not read.
     */
    public static int getDefaultIconId(String plContact_id) {
        return 0;
    }
}
