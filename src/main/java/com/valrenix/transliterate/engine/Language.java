/*
 * Lists the supported languages and maps each one, through static switch lookups, to a lowercase
 * name, a font file, alias codes, an XML file and a persisted data file name.
 * getLanguagesOnUnicode works the other way: it picks alias codes from the Unicode block of one
 * character of a string, using the inclusive range constants at the end of the enum. A lookup
 * returns null for a language it has no case for. Passing a null language makes its switch throw
 * NullPointerException.
 */
package com.valrenix.transliterate.engine;

public enum Language {
    ASSAMESE, BENGALI, GUJARATI, HINDI, KANNADA, KONKANI, MALAYALAM, MANIPURI, MARATHI, NEPALI, ORIYA, PUNJABI, TAMIL, TELUGU, URDU, ENGLISH;

    /**
     * Every constant has a case, so the default branch is never taken and the result is never null
     * for a non-null argument.
     */
    public static String getLanguageName(Language language) {
        String langfilename = null;
        switch (language) {
            case ASSAMESE:
                langfilename = "assamese";
                break;
            case BENGALI:
                langfilename = "bengali";
                break;
            case GUJARATI:
                langfilename = "gujarati";
                break;
            case HINDI:
                langfilename = "hindi";
                break;
            case KANNADA:
                langfilename = "kannada";
                break;
            case KONKANI:
                langfilename = "konkani";
                break;
            case MALAYALAM:
                langfilename = "malayalam";
                break;
            case MANIPURI:
                langfilename = "manipuri";
                break;
            case MARATHI:
                langfilename = "marathi";
                break;
            case NEPALI:
                langfilename = "nepali";
                break;
            case ORIYA:
                langfilename = "oriya";
                break;
            case PUNJABI:
                langfilename = "punjabi";
                break;
            case TAMIL:
                langfilename = "tamil";
                break;
            case TELUGU:
                langfilename = "telugu";
                break;
            case URDU:
                langfilename = "urdu";
                break;
            case ENGLISH:
                langfilename = "english";
                break;
            default:
                break;
        }
        return langfilename;
    }

    /**
     * Languages that share a script share a font: Assamese, Bengali and Manipuri use one file, and
     * Hindi, Konkani, Marathi and Nepali another. These match the groups getLanguagesOnUnicode
     * returns for the Bengali and Devanagari blocks.
     */
    static String getLanguageFont(Language language) {
        String fontfile = null;
        switch (language) {
            case ASSAMESE:
                fontfile = "lohit_bn_osk.ttf";
                break;
            case BENGALI:
                fontfile = "lohit_bn_osk.ttf";
                break;
            case GUJARATI:
                fontfile = "lohit_gu_osk.ttf";
                break;
            case HINDI:
                fontfile = "gargi.ttf";
                break;
            case KANNADA:
                fontfile = "lohit_kn_osk.ttf";
                break;
            case KONKANI:
                fontfile = "gargi.ttf";
                break;
            case MALAYALAM:
                fontfile = "Rachana_osk.ttf";
                break;
            case MANIPURI:
                fontfile = "lohit_bn_osk.ttf";
                break;
            case MARATHI:
                fontfile = "gargi.ttf";
                break;
            case NEPALI:
                fontfile = "gargi.ttf";
                break;
            case ORIYA:
                fontfile = "lohit_or_uid.ttf";
                break;
            case PUNJABI:
                fontfile = "lohit_pa_osk.ttf";
                break;
            case TAMIL:
                fontfile = "lohit_ta_uid.ttf";
                break;
            case TELUGU:
                fontfile = "lohit_te_osk.ttf";
                break;
            case URDU:
                fontfile = "NafeesWebOSK.ttf";
                break;
            case ENGLISH:
                fontfile = "arial.ttf";
                break;
            default:
                break;
        }
        return fontfile;
    }

    /**
     * The argument is ignored; every language gets the code point of ASCII '0', so digits start at
     * the same place for all of them.
     */
    static int getDigitStart(Language language) {
        return EnglishDigitStart;
    }

    /**
     * The first alias of each language is the code getLanguagesOnUnicode returns for it. ENGLISH
     * has five aliases, and its second, "en_gb", is never returned there. Every constant has a
     * case, so the result is non-null for a non-null argument.
     */
    public static String[] getAliases(Language language) {
        String[] aliases = null;
        switch (language) {
            case ASSAMESE:
                aliases = new String[] {"as_in", "Assamese", "Asm", "01"};
                break;
            case BENGALI:
                aliases = new String[] {"bn_in", "Bengali", "Ben", "02"};
                break;
            case GUJARATI:
                aliases = new String[] {"gu_in", "Gujarati", "Guj", "05"};
                break;
            case HINDI:
                aliases = new String[] {"hi_in", "Hindi", "Hin", "06"};
                break;
            case KANNADA:
                aliases = new String[] {"kn_in", "Kannada", "Kan", "07"};
                break;
            case KONKANI:
                aliases = new String[] {"kok_in", "Konkani", "Kok", "09"};
                break;
            case MALAYALAM:
                aliases = new String[] {"ml_in", "Malayalam", "Mal", "11"};
                break;
            case MANIPURI:
                aliases = new String[] {"mni_in", "Manipuri", "Man", "12"};
                break;
            case MARATHI:
                aliases = new String[] {"mr_in", "Marathi", "Mar", "13"};
                break;
            case NEPALI:
                aliases = new String[] {"ne_in", "Nepali", "Nep", "14"};
                break;
            case ORIYA:
                aliases = new String[] {"or_in", "Oriya", "Ori", "15"};
                break;
            case PUNJABI:
                aliases = new String[] {"pa_in", "Punjabi", "Pan", "16"};
                break;
            case TAMIL:
                aliases = new String[] {"ta_in", "Tamil", "Tnd", "20"};
                break;
            case TELUGU:
                aliases = new String[] {"te_in", "Telugu", "Tel", "21"};
                break;
            case URDU:
                aliases = new String[] {"ur_in", "Urdu", "Urd", "22"};
                break;
            case ENGLISH:
                aliases = new String[] {"en_in", "en_gb", "English", "Eng", "23"};
                break;
        }
        return aliases;
    }

    /**
     * ENGLISH has no case in this switch, so getLanguageXML(ENGLISH) returns null.
     */
    public static String getLanguageXML(Language language) {
        String xmlfile = null;
        switch (language) {
            case ASSAMESE:
                xmlfile = "Assamese_Vrinda.xml";
                break;
            case BENGALI:
                xmlfile = "Bengali_Vrinda.xml";
                break;
            case GUJARATI:
                xmlfile = "Gujarati_Shruti.xml";
                break;
            case HINDI:
                xmlfile = "Hindi_Mangal.xml";
                break;
            case KANNADA:
                xmlfile = "Kannada_Tunga.xml";
                break;
            case KONKANI:
                xmlfile = "Konkani_Mangal.xml";
                break;
            case MALAYALAM:
                xmlfile = "Malayalam_Kartika.xml";
                break;
            case MANIPURI:
                xmlfile = "Manipuri_Vrinda.xml";
                break;
            case MARATHI:
                xmlfile = "Marathi_Mangal.xml";
                break;
            case NEPALI:
                xmlfile = "Nepali_Mangal.xml";
                break;
            case ORIYA:
                xmlfile = "Oriya_Kalinga.xml";
                break;
            case PUNJABI:
                xmlfile = "Punjabi_Raavi.xml";
                break;
            case TAMIL:
                xmlfile = "Tamil_Latha.xml";
                break;
            case TELUGU:
                xmlfile = "Telugu_Raavi.xml";
                break;
            case URDU:
                xmlfile = "Urdu_Naskh.xml";
                break;
        }
        return xmlfile;
    }

    /**
     * Returns the codes of the languages written in the Unicode block of one character of the
     * trimmed option, or null when that character falls in none of the listed blocks.
     */
    public static String[] getLanguagesOnUnicode(String option) {
        String op = option.trim();
        // A string that is empty after trimming makes codePointAt(0) throw
        // StringIndexOutOfBoundsException.
        int unicode = op.codePointAt(0);
        // The second character decides unless it is a space, e.g. "a1" is decided by '1' and gives
        // every code, while "a 1" is decided by 'a' and gives only "en_in".
        if (op.length() > 1)
            if (op.charAt(1) != ' ')
                unicode = op.codePointAt(1);
        // Order matters: the digit range lies inside 0..127, so it is tested first and yields all
        // sixteen codes, with "en_in" first. Other ASCII gives only "en_in", and each Indic block
        // gives the languages written in it. Code points between the listed blocks, such as
        // accented Latin letters from 0xC0, give null.
        if (unicode >= EnglishDigitStart && unicode <= EnglishDigitEnd)
            return new String[] {"en_in", "as_in", "bn_in", "gu_in", "hi_in", "kn_in", "kok_in", "ml_in", "mni_in", "mr_in", "ne_in", "or_in", "pa_in", "ta_in", "te_in",
                    "ur_in"};
        else if (unicode < 0)
            return null;
        else if (unicode <= 127)
            return new String[] {"en_in"};
        else if (unicode >= ArabicStart && unicode <= ArabicEnd)
            return new String[] {"ur_in"};
        else if (unicode >= DevanagariStart && unicode <= DevanagariEnd)
            return new String[] {"hi_in", "mr_in", "ne_in", "kok_in"};
        else if (unicode >= BengaliStart && unicode <= BengaliEnd)
            return new String[] {"as_in", "bn_in", "mni_in"};
        else if (unicode >= GurmukhStart && unicode <= GurmukhEnd)
            return new String[] {"pa_in"};
        else if (unicode >= GujaratiStart && unicode <= GujaratiEnd)
            return new String[] {"gu_in"};
        else if (unicode >= OriyaStart && unicode <= OriyaEnd)
            return new String[] {"or_in"};
        else if (unicode >= TamilStart && unicode <= TamilEnd)
            return new String[] {"ta_in"};
        else if (unicode >= TeluguStart && unicode <= TeluguEnd)
            return new String[] {"te_in"};
        else if (unicode >= KannadaStart && unicode <= KannadaEnd)
            return new String[] {"kn_in"};
        else if (unicode >= MalayalamStart && unicode <= MalayalamEnd)
            return new String[] {"ml_in"};
        else
            return null;
    }

    /**
     * ENGLISH falls to the default branch and gets null, so only the Indian-script languages have
     * a data file name.
     */
    public static String getPersistedFileName(Language language) {
        String fileName = null;
        switch (language) {
            case ASSAMESE:
                fileName = "assamese_in.dat";
                break;
            case BENGALI:
                fileName = "bengali_in.dat";
                break;
            case GUJARATI:
                fileName = "gujarati_in.dat";
                break;
            case HINDI:
                fileName = "hindi_in.dat";
                break;
            case KANNADA:
                fileName = "kannada_in.dat";
                break;
            case KONKANI:
                fileName = "konkani_in.dat";
                break;
            case MALAYALAM:
                fileName = "malayalam_in.dat";
                break;
            case MANIPURI:
                fileName = "manipuri_in.dat";
                break;
            case MARATHI:
                fileName = "marathi_in.dat";
                break;
            case NEPALI:
                fileName = "nepali_in.dat";
                break;
            case ORIYA:
                fileName = "oriya_in.dat";
                break;
            case PUNJABI:
                fileName = "punjabi_in.dat";
                break;
            case TAMIL:
                fileName = "tamil_in.dat";
                break;
            case TELUGU:
                fileName = "telugu_in.dat";
                break;
            case URDU:
                fileName = "urdu_in.dat";
                break;
            default:
                break;
        }
        return fileName;
    }

    /**
     * Unicode code point ranges used to map input to languages.
     */
    private static final int ArabicStart = 0x0600;
    private static final int ArabicEnd = 0x06FF;
    /**
     * Each Start/End pair is an inclusive range, tested with >= Start and <= End in
     * getLanguagesOnUnicode.
     */
    private static final int BengaliStart = 0x0980;
    private static final int BengaliEnd = 0x09FF;

    private static final int DevanagariStart = 0x0900;
    private static final int DevanagariEnd = 0x097F;

    /**
     * ASCII '0' through '9'; EnglishDigitStart is also the value getDigitStart returns for every
     * language.
     */
    private static final int EnglishDigitStart = 0x0030;
    private static final int EnglishDigitEnd = 0x0039;

    private static final int GujaratiStart = 0x0A80;
    private static final int GujaratiEnd = 0x0AFF;

    /**
     * The Gurmukhi block, which getLanguagesOnUnicode maps to Punjabi alone.
     */
    private static final int GurmukhStart = 0x0A00;
    private static final int GurmukhEnd = 0x0A7F;

    private static final int KannadaStart = 0x0C80;
    private static final int KannadaEnd = 0x0CFF;

    private static final int MalayalamStart = 0x0D00;
    private static final int MalayalamEnd = 0x0D7F;

    private static final int OriyaStart = 0x0B00;
    private static final int OriyaEnd = 0x0B7F;

    private static final int TamilStart = 0x0B80;
    private static final int TamilEnd = 0x0BFF;

    private static final int TeluguStart = 0x0C00;
    private static final int TeluguEnd = 0x0C7F;
}
