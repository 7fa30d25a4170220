package com.melribex.lego.guide.ui.proguard;

import android.content.Context;

import com.melribex.lego.entity.Theme;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps themes by code for the life of the process. Entries are never removed, so the map grows
 * with each distinct code that resolves.
 */
public class NameCache 
{
    private static NameCache instance = null;
    Map<String, Theme> entries = new HashMap<String, Theme>();

    public static NameCache getInstance()
    {
        if ( instance == null ) instance = new NameCache();
        return instance;
    }
    
    private NameCache(){}

    public static String resolveName(Context context, String code)
    {
        NameCache cache = getInstance();
        Map<String, Theme> entries = cache.entries;

        String result = code;

        // Only themes that are found get stored. An unknown code goes through ThemeDao again on
        // every call, and the code itself is returned as the name.
        if (entries.containsKey(code))
        {
            Theme theme = entries.get(code);
            result = theme.getDefaultName();
        }
        else
        {
            Theme theme = ThemeDao.getThemeByCode(context, code);
            if (theme != null)
            {
            	entries.put(code, theme);
            	result = theme.getDefaultName();
            }
        }

        return result;
    }
}
