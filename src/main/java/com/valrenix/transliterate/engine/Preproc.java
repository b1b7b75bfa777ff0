/*
 * Rewrites a romanized word into a normalized spelling for one language, then marks consonant runs
 * with 'H'. process picks a per-language rewrite through literalPreProc. Each rewrite calls load
 * to put the string into the shared cursor fields, then scans it left to right with getchar,
 * peeking ahead and stepping back with ungetchar. The rewrites fold digraphs and doubled letters
 * into single letters, such as "aa" to 'A', "ee" to 'I', "oo" to 'U' and "ph" to 'f', and some
 * first replace whole words or prefixes. Because idx, len and input are instance fields that each
 * load resets, one instance can serve only one call at a time.
 */
package com.valrenix.transliterate.engine;

public class Preproc
{

    /**
     * idx is the next read position in input and can pass len, because getchar advances even after
     * the end. len caches input's length. Both are set by load.
     */
    private int idx, len;
    private String input;

    /**
     * Holds lowercase ASCII consonants only, including 'y' and 'w'. Uppercase letters that the
     * rewrites produce ('A', 'I', 'U', 'C') and the 'H' marker are never counted as consonants.
     */
    private String cons="bcdfghjklmnpqrstvwxyz";

    /**
     * Checks the character against cons one by one. Anything outside that list, including (char)0,
     * gives false.
     */
    private boolean isCons(char tc){
        boolean ret = false;

        for(int i=0; i< cons.length();i++){
            if(cons.charAt(i)==tc){
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Must run before the first getchar of a scan. It points the cursor at the start of s, so a
     * rewrite never sees state left over from an earlier call.
     */
    private void load(String s){
        input = s;
        idx = 0;
        len = input.length();
    }

    /**
     * Returns the next character and advances idx. At or past the end it returns (char)0 and still
     * advances, so each read, even one past the end, is undone by exactly one ungetchar. A (char)0
     * inside the input reads the same as the end, and the scan loops stop there.
     */
    private char getchar(){
        if(idx<len){
            char ret = input.charAt(idx);
            idx++;
            return ret;
        }
        // Worked case for a lone "c" in hindiPreproc: reading 'c' leaves idx 1; the two lookaheads
        // return 0 and leave idx 3; two ungetchar calls bring it back to 1, which equals len, so
        // the next read ends the loop.
        idx ++;
        return (char)0;
    }

    /**
     * Steps back one read. The guard only stops idx from going below 0.
     */
    private void ungetchar(){
        if(idx>0)
            idx--;
    }

    /**
     * Runs the language rewrite, then works on the rewritten text. It inserts 'H' after every
     * consonant that is directly followed by another consonant, and appends one 'H' after a final
     * consonant.
     */
    public String process(String inval, Language lang)
    {
        String s = literalPreProc(inval, lang);

        StringBuilder buf = new StringBuilder(s);
        
        // The loop indexes s but inserts into buf, so each 'H' already added moves later positions
        // right by one; dc counts them, giving i+dc+1. Trace for "ksha": the pair k,s inserts at
        // 1, giving "kHsha" with dc 1; the pair s,h inserts at 3, giving "kHsHha"; the pair h,a is
        // skipped.
        int dc = 0;

        // mark consonant clusters and a trailing consonant with 'H'
        for(int i=0;i<s.length()-1;i++){
            // Pairs are tested in s, so an inserted 'H' never breaks up a later pair. A run of
            // three consonants gets two markers, one after each of the first two. An empty or
            // one-character s skips the loop, because length-1 is at most 0.
            if(isCons(s.charAt(i)) && isCons(s.charAt(i+1))){
                buf.insert(i+dc+1, 'H');
                dc++;
            }
        }

        // Markers only go after a character that has another one after it, so buf always ends with
        // the last character of s. Example: "ram" has no consonant pair and ends in 'm', giving
        // "ramH". An empty string returns "".
        if(buf.length() > 0 && isCons(buf.charAt(buf.length()-1)))
            buf.append('H');

        return buf.toString();
    }

    /**
     * Each case hands the whole word to one rewrite. Assamese and Manipuri reuse the Bengali
     * rules, Konkani the Marathi rules, and Nepali the Hindi rules.
     */
    private String literalPreProc(String inval, Language lang){
        switch(lang){
            case ASSAMESE:
                return assamesePreproc(inval);
            case BENGALI:
                return bengaliPreproc(inval);
            case GUJARATI:
                return gujaratiPreproc(inval);
            case HINDI:
                return hindiPreproc(inval);
            case KANNADA:
                return kannadaPreproc(inval);
            case KONKANI:
                return konkaniPreproc(inval);
            case MALAYALAM:
                return malayalamPreproc(inval);
            case MANIPURI:
                return manipuriPreproc(inval);
            case MARATHI:
                return marathiPreproc(inval);
            case NEPALI:
                return nepaliPreproc(inval);
            case ORIYA:
                return oriyaPreproc(inval);
            case PUNJABI:
                return punjabiPreproc(inval);
            case TAMIL:
                return tamilPreproc(inval);
            case TELUGU:
                return teluguPreproc(inval);
            case URDU:
                return urduPreproc(inval);
            // Any Language value without a case here gives null.
            default:
                return null;
        }
    }

    //assamese uses the bengali rules

    private String assamesePreproc(String s){
        return bengaliPreproc(s);
    }

    /**
     * Each pass of the loop consumes one character, plus any lookahead that takes part in a match.
     * An unmatched lookahead is handed back with ungetchar so the next pass sees it. The rules
     * here also serve assamesePreproc and manipuriPreproc.
     */
    private String bengaliPreproc(String s){
        // The replacement still goes through the scan below, which leaves "ham" as it is: 'a'
        // followed by 'm' stays 'a'.
        if(s.equals("hum"))
            s="ham";

        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        // Ends when getchar returns (char)0, at the end of input.
        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                // "oo" folds to 'U'. Any other follower, the end included, is handed back.
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                // "aa" folds to 'A' and "au" becomes "ou". Other pairs, such as "ai", keep 'a' and
                // hand the next character back.
                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;
                
                // One letter grows to three. process later marks "ksh" as "kHsHh".
                case 'x':
                    buf.append("ksh");
                    break;

                // Before 'e', 'i' or 'y' the 'c' becomes 's'; before 'h' it stays 'c'; otherwise
                // it becomes 'k'. The lookahead is always handed back, so "ce" gives "se" with 'e'
                // then going through its own case, "ch" stays "ch" because 'h' is copied by
                // default, and "ck" gives "kk".
                case 'c':
                    tc1=getchar();
                    
                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h'){
                        buf.append('c');
                    }
                    else
                        buf.append('k');
                    
                    // Runs on every branch, so the peeked character is never consumed here. For a
                    // final 'c' it undoes the read past the end.
                    ungetchar();
                    break;

                case 'q':
                    buf.append("k");
                    break;

                // "ia" becomes "iya" and consumes the 'a'. For example, "dia" gives "diya".
                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append("i");
                        ungetchar();
                    }
                    break;
                
                // "ph" folds to 'f'. A 'p' before anything else, the end included, is kept and the
                // follower handed back.
                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                // Letters without a rule, uppercase letters, digits and punctuation are copied
                // unchanged.
                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    /**
     * Same rules as bengaliPreproc, but there is no "hum" rewrite and no 'q' case, so 'q' is
     * copied as it is.
     */
    private String gujaratiPreproc(String s){
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                case 'c':
                    tc1=getchar();
                    
                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h'){
                        buf.append('c');
                    }
                    else
                        buf.append('k');
                    ungetchar();
                    break;


                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append("i");
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    /**
     * Hindi rules, also used by nepaliPreproc. The two whole-word matches return at once, skipping
     * the prefix rules and the scan.
     */
    private String hindiPreproc(String s){
        if (s.equals("hum"))
            return "ham";
        else if (s.equals("hoon"))
            return "hUm";
        
        // Only a word-initial prefix is replaced. replaceFirst takes a regular expression, but
        // these patterns are plain letters, so it replaces the same occurrence that startsWith
        // found. "vru" drops its 'v'.
        if (s.startsWith("sri"))
            s = s.replaceFirst("sri", "shri");
        else if (s.startsWith("srI"))
            s = s.replaceFirst("srI", "shrI");
	else if (s.startsWith("vru"))
            s = s.replaceFirst("vru", "ru");
        
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1,tc2;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                // Unlike the Bengali rules, "oa" folds to one 'o' and the 'a' is dropped.
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else if (tc1 == 'a')
                        buf.append('o');
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;
                
                case 'x':
                    buf.append("ksh");
                    break;

                // Two lookaheads are read. The branches that rewind give both back, so only the
                // 'c' is consumed and "ce" still becomes "se". "cch" is taken whole as "chch".
                case 'c':
                    tc1=getchar();
                    tc2=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y'){
                        buf.append('s');
                        ungetchar(); ungetchar();
                    }
                    else if (tc1=='h' || (tc1 == 'c' && tc2 == 'h')){
                        if (tc1 == 'c' && tc2 == 'h'){
                            buf.append("chch");
                        } else {
                            buf.append('c');
                            ungetchar(); ungetchar();
                        }
                    }
                    else {
                        buf.append('k');
                        ungetchar(); ungetchar();
                    }
                    break;

                // Reads three lookaheads, reusing tc because the loop head overwrites it anyway.
                // Only "gyan", "garh" and "gaon" match; they become "gnyan", "gadh" and "ganv",
                // and all four characters are consumed.
                case 'g':
                    tc = getchar(); tc1 = getchar(); tc2 = getchar();
                    if (tc == 'y' && tc1 == 'a' && tc2 == 'n') {
                        buf.append("gnyan");
                    } else if (tc == 'a' && tc1 == 'r' && tc2 == 'h') {
                        buf.append("gadh");
                    } else if (tc == 'a' && tc1 == 'o' && tc2 == 'n') {
                        buf.append("ganv");
                    } else {
                        // All three reads are handed back, including reads past the end. A word
                        // ending in "ga" therefore leaves idx just after the 'g', and 'a' is
                        // handled next.
                        buf.append('g');
                        ungetchar(); ungetchar(); ungetchar();
                    }
                    break;

                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append("i");
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    /**
     * Kannada rules. They add "ow" and "ao" folds, "ff" folding, an "iah" rule and a word-final
     * 'y' rule to the common vowel and consonant rules. teluguPreproc applies the same rules.
     */
    private String kannadaPreproc(String s){
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1,tc2;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    // "ow" becomes "ou", like "au" below.
                    if(tc1=='o')
                        buf.append("U");
                    else if (tc1 == 'w')
                        buf.append("ou");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    // Besides "aa" and "au", this case turns "ao" into "av", consuming both
                    // characters.
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else if (tc1 == 'o')
                        buf.append("av");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                // Two lookaheads are read. The branches that rewind give both back, so only the
                // 'c' is consumed. "cch" is taken whole as "chch".
                case 'c':
                    tc1=getchar();
                    tc2=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y'){
                        buf.append('s');
                        ungetchar();ungetchar();
                    }
                    else if (tc1=='h' || (tc1 == 'c' && tc2 == 'h')){
                        if (tc1 == 'c' && tc2 == 'h'){
                            buf.append("chch");
                        } else {
                            buf.append('c');
                            ungetchar();ungetchar();
                        }
                    }
                    else {
                        buf.append('k');
                        ungetchar();ungetchar();
                    }
                    break;

                case 'q':
                    buf.append('k');
                    break;

                // Reads two lookaheads. "iah" takes the first branch, "ia" before anything but 'h'
                // takes the second, and everything else keeps just 'i'.
                case 'i':
                    tc1 = getchar();
                    tc2 = getchar();
                    if(tc1=='a' && tc2 == 'h'){
                        // A fourth read decides the "iah" case: a following vowel or 'y' means the
                        // 'h' begins the next syllable.
                        tc = getchar();
                        if ((tc == 'a' || tc == 'e' || tc == 'i' || tc == 'o' || tc == 'u' || tc == 'y') && tc != (char)0) {
                            // Hands back tc, tc2 and tc1 in that order, so only the 'i' is
                            // consumed and "ah..." is scanned next. For example, "iaha" comes out
                            // as "iaha".
                            ungetchar(); ungetchar(); ungetchar(); 
                            buf.append("i");
                        } else {
                            // With no vowel after it, "iah" is consumed whole as "yya", and only
                            // the fourth read is handed back. For example, "riah" gives "ryya".
                            buf.append("yya");
                            ungetchar();
                        }
                    }
                    else if (tc1 == 'a') {
                        // Consumes 'i' and 'a' and hands back only the second lookahead, so "iak"
                        // gives "iya" and then 'k'.
                        buf.append("iya");
                        ungetchar();
                    } else{
                        // Both lookaheads go back, so only the 'i' is consumed.
                        buf.append("i");
                        ungetchar();ungetchar();
                    }
                    break;

                // A doubled "ff" folds to one 'f'. A single 'f' is kept and its follower handed
                // back.
                case 'f':
                    tc1 = getchar();
                    if (tc1 == 'f') {
                        buf.append('f');
                    } else {
                        buf.append('f');
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                // A 'y' at the end of the word becomes 'i'; anywhere else it stays 'y'. The peek
                // is handed back either way. For example, "pay" gives "pai".
                case 'y': {
                    tc1 = getchar();
                    if (tc1 == 0) {
                        buf.append('i');
                        ungetchar();
                    } else {
                        buf.append('y');
                        ungetchar();
                    }
                    break;
                }

                default:
                    buf.append(tc);
                    break;
            }
        }

        return buf.toString();
    }

    private String konkaniPreproc(String s){
        return marathiPreproc(s);
    }

    /**
     * Same rules as bengaliPreproc, but without the "hum" rewrite.
     */
    private String malayalamPreproc(String s){

        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append('a');
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                case 'c':
                    tc1=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h'){
                        buf.append('c');
                    }
                    else
                        buf.append('k');

                    ungetchar();
                    break;

                case 'q':
                    buf.append("k");
                    break;

                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append('i');
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    private String manipuriPreproc(String s){
        return bengaliPreproc(s);
    }

    /**
     * Same rules as gujaratiPreproc. Also used by konkaniPreproc.
     */
    private String marathiPreproc(String s){
        // Unlike bengaliPreproc, the match returns at once without a scan.
        if(s.equals("hum"))
            return "ham";

        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append('a');
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                case 'c':
                    tc1=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h'){
                        buf.append('c');
                    }
                    else
                        buf.append('k');

                    ungetchar();
                    break;

                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append('i');
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    private String nepaliPreproc(String s){
        return hindiPreproc(s);
    }

    /**
     * Close to hindiPreproc, with these differences: "hoon" becomes "hoom", there is no "vru"
     * prefix rule, and the 'g' case has no "gaon" match.
     */
    private String oriyaPreproc(String s){
        if (s.equals("hum"))
            return "ham";
        else if (s.equals("hoon"))
            return "hoom";

        if (s.startsWith("sri"))
            s = s.replaceFirst("sri", "shri");
        else if (s.startsWith("srI"))
            s = s.replaceFirst("srI", "shrI");

        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1,tc2;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append('U');
                    else if (tc1 == 'a')
                        buf.append('o');
                    else{
                        buf.append('o');
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append('v');
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append('A');
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append('a');
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append('I');
                    else{
                        buf.append('e');
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                // Two lookaheads are read. The branches that rewind give both back, so only the
                // 'c' is consumed. "cch" is taken whole as "chch".
                case 'c':
                    tc1=getchar();
                    tc2=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y'){
                        buf.append('s');
                        ungetchar(); ungetchar();
                    }
                    else if (tc1=='h' || (tc1 == 'c' && tc2 == 'h')){
                        if (tc1 == 'c' && tc2 == 'h'){
                            buf.append("chch");
                        } else {
                            buf.append('c');
                            ungetchar(); ungetchar();
                        }
                    }
                    else {
                        buf.append('k');
                        ungetchar(); ungetchar();
                    }
                    break;

                // Only "gyan" and "garh" are matched here. Any other 'g' hands all three reads
                // back.
                case 'g':
                    tc = getchar(); tc1 = getchar(); tc2 = getchar();
                    if (tc == 'y' && tc1 == 'a' && tc2 == 'n') {
                        buf.append("gnyan");
                    } else if (tc == 'a' && tc1 == 'r' && tc2 == 'h') {
                        buf.append("gadh");
                    } else {
                        buf.append('g');
                        ungetchar(); ungetchar(); ungetchar();
                    }
                    break;

                case 'i':
                    tc1 = getchar();
                    if(tc1=='a')
                        buf.append("iya");
                    else{
                        buf.append('i');
                        ungetchar();
                    }
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append('f');
                    else{
                        buf.append('p');
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    private String punjabiPreproc(String s){
        // Once the word starts with "punjab", replaceAll changes every occurrence in it, not just
        // the prefix. The scan below has no 'i' or 'q' rule.
        if(s.startsWith("punjab"))
            s = s.replaceAll("punjab", "panjab");

        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'o':
                    tc1 = getchar();
                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else {
                        buf.append('a');
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                case 'c':
                    tc1=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h'){
                        buf.append('c');
                    }
                    else
                        buf.append('k');

                    ungetchar();
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }


        }

        return buf.toString();
    }

    /**
     * Tamil rules. There is no 'e' case, so "ee" stays as it is. The scan folds aspirated pairs to
     * their plain letter, and B, G, D and K become lowercase, which lets process count them as
     * consonants.
     */
    private String tamilPreproc(String s){
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'a':
                    tc1 = getchar();
                    if (tc1 == 'a')
                        buf.append("A");
                    else if (tc1 == 'u')
                        buf.append("ou");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'o':
                    tc1 = getchar();
                    if (tc1 == 'o')
                        buf.append("U");
                    else
                    {
                        buf.append('o');
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                // "bh" drops its 'h' and gives 'b'. The 'g', 'd', 'k', 'j' and 'J' cases below do
                // the same with their own letter.
                case 'b':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append("b");
                    else {
                        buf.append("b");
                        ungetchar();
                    }
                    break;

                case 'B':
                    buf.append('b');
                    break;

                case 'p':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append("f");
                    else {
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                case 'g':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append('g');
                    else{
                        buf.append('g');
                        ungetchar();
                    }
                    break;

                case 'G':
                    buf.append('g');
                    break;

                case 'd':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append('d');
                    else{
                        buf.append('d');
                        ungetchar();
                    }
                    break;

                case 'D':
                    buf.append('d');
                    break;

                case 'k':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append('k');
                    else{
                        buf.append('k');
                        ungetchar();
                    }
                    break;

                case 'K':
                    buf.append('k');
                    break;

                case 'j':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append("j");
                    else{
                        buf.append('j');
                        ungetchar();
                    }
                    break;

                // The peek is always handed back. So "zh" keeps its 'h' and comes out as "zh",
                // while a 'z' before anything else becomes 'j'; for example, "za" gives "ja".
                case 'z':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append('z');
                    else
                        buf.append('j');

                    ungetchar();
                    break;

                case 'J':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append("j");
                    else{
                        buf.append('j');
                        ungetchar();
                    }
                    break;

                // 'C' changes only before 'h', where the pair gives "ch". Otherwise it stays
                // uppercase, which cons does not count as a consonant.
                case 'C':
                    tc1 = getchar();

                    if (tc1 == 'h')
                        buf.append("ch");
                    else{
                        buf.append('C');
                        ungetchar();
                    }
                    break;

                case 'i':
                    tc1 = getchar();

                    if (tc1 == 'a')
                        buf.append("iya");
                    else {
                        buf.append('i');
                        ungetchar();
                    }
                    break;

                // Same soft and hard 'c' rule as the single-lookahead versions: 's' before e, i or
                // y, 'c' before h, 'k' otherwise. The follower is always handed back.
                case 'c':
                    tc1 = getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y')
                        buf.append('s');
                    else if (tc1=='h' && tc1 != (char)0){
                        buf.append('c');
                    }
                    else
                        buf.append('k');

                    ungetchar();
                    break;

                default:
                    buf.append(tc);
                    break;
            }

        }

        return buf.toString();
    }

    /**
     * Applies the same cases and outputs as kannadaPreproc, only in a different order inside the
     * switch, which does not change the result.
     */
    private String teluguPreproc(String s){
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1,tc2;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else if(tc1=='u')
                        buf.append("ou");
                    else if(tc1=='o')
                        buf.append("av");
                    else {
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append('e');
                        ungetchar();
                    }
                    break;

                case 'x':
                    buf.append("ksh");
                    break;

                // Two lookaheads are read. The branches that rewind give both back, so only the
                // 'c' is consumed. "cch" is taken whole as "chch".
                case 'c':
                    tc1=getchar();
                    tc2=getchar();

                    if(tc1=='e' || tc1=='i' || tc1=='y'){
                        buf.append('s');
                        ungetchar(); ungetchar();
                    }
                    else if (tc1=='h' || (tc1 == 'c' && tc2 == 'h')){
                        if (tc1 == 'c' && tc2 == 'h'){
                            buf.append("chch");
                        } else {
                            buf.append('c');
                            ungetchar(); ungetchar();
                        }
                    }
                    else {
                        buf.append('k');
                        ungetchar(); ungetchar();
                    }
                    break;

                case 'f':
                    tc1 = getchar();
                    if (tc1 == 'f') {
                        buf.append('f');
                    } else {
                        buf.append('f');
                        ungetchar();
                    }
                    break;

                case 'q':
                    buf.append("k");
                    break;

                // Same three-way "iah"/"ia"/'i' handling as in kannadaPreproc, with the same
                // number of reads handed back on each branch.
                case 'i':
                    tc1 = getchar();
                    tc2 = getchar();
                    if(tc1=='a' && tc2 == 'h'){
                        tc = getchar();
                        if ((tc == 'a' || tc == 'e' || tc == 'i' || tc == 'o' || tc == 'u' || tc == 'y') && tc != (char)0) {
                            ungetchar(); ungetchar(); ungetchar();
                            buf.append("i");
                        } else {
                            buf.append("yya");
                            ungetchar();
                        }
                    }
                    else if (tc1 == 'a') {
                        buf.append("iya");
                        ungetchar();
                    } else{
                        buf.append("i");
                        ungetchar(); ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                case 'p':
                    tc1 = getchar();

                    if(tc1=='h')
                        buf.append("f");
                    else{
                        buf.append("p");
                        ungetchar();
                    }
                    break;

                // A 'y' at the end of the word becomes 'i'. tc1 == 0 matches what getchar returns
                // past the end, as well as an embedded (char)0.
                case 'y': {
                    tc1 = getchar();
                    if (tc1 == 0) {
                        buf.append("i");
                        ungetchar();
                    } else {
                        buf.append('y');
                        ungetchar();
                    }
                    break;
                }

                // "ow" becomes "ou" and "oo" becomes 'U'. Any other follower is handed back.
                case 'o':
                    tc1 = getchar();
                    if (tc1 == 'w')
                        buf.append("ou");
                    else if (tc1 == 'o')
                        buf.append("U");
                    else {
                        buf.append('o');
                        ungetchar();
                    }
                    break;

                default:
                    buf.append(tc);
                    break;
            }
        }

        return buf.toString();
    }

    /**
     * Urdu rules fold only "aa", "ee" and "oo", and turn 'w' into 'v'. There are no 'x', 'c', 'q'
     * or "ph" rules, so those letters reach process unchanged.
     */
    private String urduPreproc(String s){
        load(s);

        StringBuffer buf = new StringBuffer();

        char tc,tc1;

        while(true){
            if((tc=getchar())==(char)0)
                break;

            switch(tc){
                case 'a':
                    tc1= getchar();
                    if(tc1=='a')
                        buf.append("A");
                    else{
                        buf.append("a");
                        ungetchar();
                    }
                    break;

                case 'e':
                    tc1 = getchar();
                    if (tc1 == 'e')
                        buf.append("I");
                    else{
                        buf.append("e");
                        ungetchar();
                    }
                    break;

                case 'o':
                    tc1 = getchar();

                    if(tc1=='o')
                        buf.append("U");
                    else{
                        buf.append("o");
                        ungetchar();
                    }
                    break;

                case 'w':
                    buf.append("v");
                    break;

                default:
                    buf.append(tc);
                    break;
            }
        }

        return buf.toString();
    }
    
}
