/*
 * Caches one Config per Language in a static map, built from a properties stream the first time
 * that language is initialized; later calls for it ignore their stream. getConfig returns null
 * until initialization succeeds.
 */
package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class LanguageConfig {
	
    private static final String LOGTAG = LanguageConfig.class.getSimpleName();

    private static HashMap<Language, Config> data = new HashMap<Language, Config>();
    
    public static void initializeLangConfig(Language language, InputStream stream){
    	if(!data.containsKey(language)){
    		Properties p = new Properties();
    		try {
    			Config config = new Config(p);
    			// If load throws IOException, nothing is stored, so a later call may retry.
    			p.load(stream);
    			data.put(language, config);
    		} catch (IOException e) {
    			Logger.e(LOGTAG, "The language properties file could not be loaded", e);
    		}
    	}
    }
    
    public static Config getConfig(Language language){
    	return data.containsKey(language) ? data.get(language) : null;
    }
}
