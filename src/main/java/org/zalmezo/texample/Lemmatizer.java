/*
 * Maps uppercase English word forms to base forms and reads gzip-compressed lemma text from
 * bundled Android assets. init must run first: it stores the Context used to open assets, creates
 * the WordIndex and fills the irregular-form table. lemmatize reduces each word with suffix rules
 * and right-trimming until the WordIndex finds it, then uses each found id as a byte offset into
 * tgex3.bin. At that offset a biased length prefix precedes a gzip block that is decoded as UTF-8.
 * loadLemmas takes numeric keys instead, looks their offsets up in a table in tgex2.bin, reads
 * entries from a data file chosen by key range, and caches the decoded text in lemmaCache. The set
 * helpers split semicolon-separated lists and combine sets chosen by index ranges.
 */
package org.zalmezo.texample;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class Lemmatizer {
    public boolean initialized;
    public int indexSize;
    public ArrayList results;
    public List<String> words;
    public String text;
    /**
     * Keys are inflected forms and values are their base forms, all uppercase, so a lookup only
     * matches an uppercase key; loadIrregularForms fills it on every init call.
     */
    public Map<String, String> irregularForms;
    /**
     * Decoded lemma text keyed by the numeric key given to loadLemmas; it is filled only there,
     * and clear() leaves it untouched, so entries outlive an index reset.
     */
    public Map<Integer, String> lemmaCache;
    /**
     * When true, loadLemmas reads at most 25 keys per call instead of 100.
     */
    public boolean limitedMode;
    /**
     * Built from stopWords in init; it stays null until init has run.
     */
    List<String> stopWordList;
    /**
     * Null until init, so findBaseForm, lemmatize and clear depend on init having been called
     * first.
     */
    public WordIndex index;
    /**
     * Uppercase, like the word forms the index and irregularForms are keyed by.
     */
    static String[] stopWords = {"TO", "AN", "THE", "YOU", "HE", "SHE", "IT", "WE", "THEY", "ME",
        "HIM", "HER", "US", "THEM", "ITS", "MY", "YOUR", "HIS", "OUR", "THEIR",
        "MINE", "YOURS", "HERS", "OURS", "THEIRS"};
    /**
     * Source of the asset manager used by loadLemmas and lemmatize; while it is null, their first
     * asset open throws inside the try block and they return without results.
     */
    private Context context;

    /**
     * Leaves index and context null; init has to follow before any lookup, load or clear.
     */
    public Lemmatizer() {
        initialized = false;

        // Initial capacity for the two WordIndex lists; it is read only in init, so a change takes
        // effect at the next init.
        indexSize = 31000;
        results = new ArrayList();
        words = new ArrayList<String>();
        text = "";
        irregularForms = new HashMap<String, String>();
        lemmaCache = new HashMap<Integer, String>();
        limitedMode = false;
    }

    /**
     * Inflates a complete gzip member and decodes it as UTF-8. It returns the empty string on any
     * failure, such as a bad header or truncated data, because the result is assigned only after
     * the whole stream has been read, so partial output is discarded.
     */
    private String decompress(byte[] data) {
        String result = "";
        try {
            // The second argument is the inflater's input buffer size in bytes, matching the
            // 32-byte output chunk below.
            GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data), 32);
            byte[] chunk = new byte[32];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream, which ends the loop; each positive count
            // is copied to the growing output buffer.
            do {
                bytesRead = inputStream.read(chunk, 0, 32);
                if (bytesRead > 0) {
                    output.write(chunk, 0, bytesRead);
                }
            } while (bytesRead > 0);
            // Decoding happens once at the end so that a multi-byte UTF-8 character split across
            // two 32-byte chunks is still decoded correctly.
            result = new String(output.toByteArray(), "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true once some candidate form is in the index. WordIndex.find then puts the matched
     * form in baseForm[0] and its id in validPos[0]. Candidates are tried in order: the word
     * itself, one suffix rule chosen by the word's ending, and finally ever shorter left prefixes.
     * Both arrays must have at least one slot.
     */
    private boolean findBaseForm(String input, String[] baseForm, int[] validPos) {
        if (input == null)
            return false;
        // Any runtime exception, including a null index before init, ends the search with a false
        // result.
        try {
            // Look up word as is
            if (index.find(input, baseForm, validPos))
                return true;
            // Ignore small words
            if (input.length() < 2)
                return false;
            // Convert words with common suffixes to singular
            if (input.endsWith("D")) {
                // D rule: TRIED becomes TRIE, then TRI, then TRY, with a lookup after each step.
                String tempWord = input.substring(0, input.length() - 1);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                // The E check runs only after the plain D-stripped form misses, so BAKED tries
                // BAKE before BAK.
                if (tempWord.endsWith("E")) {
                    tempWord = tempWord.substring(0, tempWord.length() - 1);
                    if (index.find(tempWord, baseForm, validPos))
                        return true;
                    if (tempWord.endsWith("I")) {
                        tempWord = tempWord.substring(0, tempWord.length() - 1) + "Y";
                        if (index.find(tempWord, baseForm, validPos))
                            return true;
                    }
                }
            } else if (input.endsWith("ER")) {
                // ER rule: BIGGER becomes BIGG; HAPPIER becomes HAPPI and then HAPPY.
                String tempWord = input.substring(0, input.length() - 2);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                if (tempWord.endsWith("I")) {
                    tempWord = tempWord.substring(0, tempWord.length() - 1) + "Y";
                    if (index.find(tempWord, baseForm, validPos))
                        return true;
                }
                // Drops one more character from the current candidate, which may already end in
                // the substituted Y. BIGG becomes BIG, while HAPPY becomes HAPP.
                tempWord = tempWord.substring(0, tempWord.length() - 1);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
            } else if (input.endsWith("EST")) {
                // Only two characters are removed, so the E stays: LATEST is first tried as LATE.
                String tempWord = input.substring(0, input.length() - 2);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                // Each later step works on the previous candidate. BIGGEST goes BIGGE, BIGG, BIG,
                // and HAPPIEST goes HAPPIE, HAPPI, HAPPY, HAPP.
                tempWord = tempWord.substring(0, tempWord.length() - 1);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                if (tempWord.endsWith("I")) {
                    tempWord = tempWord.substring(0, tempWord.length() - 1) + "Y";
                    if (index.find(tempWord, baseForm, validPos))
                        return true;
                }
                tempWord = tempWord.substring(0, tempWord.length() - 1);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
            } else if (input.endsWith("ING")) {
                // ING rule: WALKING is tried as WALK; MAKING misses as MAK and is then tried as
                // MAKE.
                String tempWord = input.substring(0, input.length() - 3);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                // The E is appended to the stripped stem, not substituted, so the stem is tried
                // first.
                tempWord += "E";
                if (index.find(tempWord, baseForm, validPos))
                    return true;
            } else if (input.endsWith("S")) {
                // S rule: CATS becomes CAT, BOXES becomes BOXE and then BOX. Because the branches
                // form an else-if chain, a word ending in D or ER never reaches this rule.
                String tempWord = input.substring(0, input.length() - 1);
                if (index.find(tempWord, baseForm, validPos))
                    return true;
                if (tempWord.endsWith("E")) {
                    tempWord = tempWord.substring(0, tempWord.length() - 1);
                    if (index.find(tempWord, baseForm, validPos))
                        return true;
                    if (tempWord.endsWith("I")) {
                        // FLIES goes FLIE, FLI, FLY.
                        tempWord = tempWord.substring(0, tempWord.length() - 1) + "Y";
                        if (index.find(tempWord, baseForm, validPos))
                            return true;
                    } else if (tempWord.endsWith("V")) {
                        // WOLVES goes WOLVE, WOLV, WOLF.
                        tempWord = tempWord.substring(0, tempWord.length() - 1) + "F";
                        if (index.find(tempWord, baseForm, validPos))
                            return true;
                    } else if (tempWord.endsWith("S")) {
                        // CRISES goes CRISE, CRIS, and then CRI plus SIS gives CRISIS.
                        tempWord = tempWord.substring(0, tempWord.length() - 1) + "SIS";
                        if (index.find(tempWord, baseForm, validPos))
                            return true;
                    }
                }
            }
            //Trim word from the right until a match is found.
            while (input != null) {
                // The first pass repeats the as-is lookup and then tests successively shorter left
                // prefixes. A prefix hit is returned as the base form, so WALKINGLY can resolve to
                // WALK.
                if (index.find(input, baseForm, validPos))
                    return true;
                // The shortest prefix tried has two characters. ABCDE tries ABCDE, ABCD, ABC and
                // AB, then stops once AB misses.
                if (input.length() < 3)
                    return false;
                input = input.substring(0, input.length() - 1);
            }
        } catch (Exception ex) {
        }
        // Reached only when an exception was caught, since the trim loop itself always returns.
        return false;
    }

    /**
     * Fills irregularForms with inflected-to-base pairs for forms the suffix rules in findBaseForm
     * cannot reduce. put replaces an existing key's value, so calling this again on a later init
     * leaves the same contents, and when a key occurs more than once the last put wins.
     */
    private void loadIrregularForms() {
        //MAN
        irregularForms.put("MEN", "MAN");
        //WOMAN
        irregularForms.put("WOMEN", "WOMAN");
        //CHILD
        irregularForms.put("CHILDREN", "CHILD");
        //FOOT
        irregularForms.put("FEET", "FOOT");
        //PERSON
        irregularForms.put("PEOPLE", "PERSON");
        //TOOTH
        irregularForms.put("TEETH", "TOOTH");
        //MOUSE
        irregularForms.put("MICE", "MOUSE");
        //BE
        irregularForms.put("AM", "BE");
        // Several inflected forms can share one base: AM, IS, ARE, WAS, WERE and BEEN all map to
        // BE.
        irregularForms.put("IS", "BE");
        irregularForms.put("ARE", "BE");
        //ABIDE
        irregularForms.put("ABODE", "ABIDE");
        irregularForms.put("ABIDED", "ABIDE");
        //ALIGHT
        irregularForms.put("ALIT", "ALIGHT");
        irregularForms.put("ALIGHTED", "ALIGHT");
        //ARISE
        irregularForms.put("AROSE", "ARISE");
        irregularForms.put("ARISEN", "ARISE");
        //AWAKE
        irregularForms.put("AWOKE", "AWAKE");
        irregularForms.put("AWOKEN", "AWAKE");
        //BABYSIT
        irregularForms.put("BABYSAT", "BABYSIT");
        //BACKSLIDE
        irregularForms.put("BACKSLID", "BACKSLIDE");
        //BE
        irregularForms.put("WAS", "BE");
        irregularForms.put("WERE", "BE");
        irregularForms.put("BEEN", "BE");
        //BEAR
        irregularForms.put("BORE", "BEAR");
        irregularForms.put("BORN", "BEAR");
        irregularForms.put("BORNE", "BEAR");
        //BEAT
        irregularForms.put("BEATEN", "BEAT");
        //BECOME
        irregularForms.put("BECAME", "BECOME");
        //BEFALL
        irregularForms.put("BEFELL", "BEFALL");
        irregularForms.put("BEFALLEN", "BEFALL");
        //BEGET
        irregularForms.put("BEGOT", "BEGET");
        irregularForms.put("BEGAT", "BEGET");
        irregularForms.put("BEGOTTEN", "BEGET");
        //BEGIN
        irregularForms.put("BEGAN", "BEGIN");
        irregularForms.put("BEGUN", "BEGIN");
        //BEHOLD
        irregularForms.put("BEHELD", "BEHOLD");
        //BEND
        irregularForms.put("BENT", "BEND");
        //BESEECH
        irregularForms.put("BESOUGHT", "BESEECH");
        irregularForms.put("BESEECHED", "BESEECH");
        //BESPEAK
        irregularForms.put("BESPOKE", "BESPEAK");
        irregularForms.put("BESPOKEN", "BESPEAK");
        //BESTREW
        irregularForms.put("BESTREWED", "BESTREW");
        irregularForms.put("BESTREWN", "BESTREW");
        //BESTRIDE
        irregularForms.put("BESTRODE", "BESTRIDE");
        irregularForms.put("BESTRIDDEN", "BESTRIDE");
        //BET
        irregularForms.put("BETTED", "BET");
        //BETAKE
        irregularForms.put("BETOOK", "BETAKE");
        irregularForms.put("BETAKEN", "BETAKE");
        //BID
        irregularForms.put("BADE", "BID");
        irregularForms.put("BIDBID", "BID");
        //BIND
        irregularForms.put("BOUND", "BIND");
        //BITE
        irregularForms.put("BIT", "BITE");
        irregularForms.put("BITTEN", "BITE");
        //BLEED
        irregularForms.put("BLED", "BLEED");
        //BLESS
        irregularForms.put("BLESSED", "BLESS");
        //BLOW
        irregularForms.put("BLEW", "BLOW");
        irregularForms.put("BLOWN", "BLOW");
        irregularForms.put("BLOWED", "BLOW");
        //BOTTLE-FEED
        irregularForms.put("BOTTLE-FED", "BOTTLE-FEED");
        //BREAK
        irregularForms.put("BROKE", "BREAK");
        irregularForms.put("BROKEN", "BREAK");
        //BREAST-FEED
        irregularForms.put("BREAST-FED", "BREAST-FEED");
        //BREED
        irregularForms.put("BRED", "BREED");
        //BRING
        irregularForms.put("BROUGHT", "BRING");
        //BROADCAST
        irregularForms.put("BROADCASTED", "BROADCAST");
        //BROWBEAT
        irregularForms.put("BROWBEATEN", "BROWBEAT");
        //BUILD
        irregularForms.put("BUILT", "BUILD");
        //BURN
        irregularForms.put("BURNT", "BURN");
        irregularForms.put("BURNED", "BURN");
        //BURST
        irregularForms.put("BURSTED", "BURST");
        //BUST
        irregularForms.put("BUSTED", "BUST");
        //BUY
        irregularForms.put("BOUGHT", "BUY");
        //CAN
        irregularForms.put("COULD", "CAN");
        //CATCH
        irregularForms.put("CAUGHT", "CATCH");
        //CHOOSE
        irregularForms.put("CHOSE", "CHOOSE");
        irregularForms.put("CHOSEN", "CHOOSE");
        //CLAP
        irregularForms.put("CLAPPED", "CLAP");
        irregularForms.put("CLAPT", "CLAP");
        //CLEAVE
        irregularForms.put("CLEAVED", "CLEAVE");
        irregularForms.put("CLOVE", "CLEAVE");
        irregularForms.put("CLAVE", "CLEAVE");
        irregularForms.put("CLEFT", "CLEAVE");
        irregularForms.put("CLOVEN", "CLEAVE");
        //CLING
        irregularForms.put("CLUNG", "CLING");
        // These two entries map to CLOTHE even though they sit under the CLING heading; the map
        // stores only the pairs, never the headings.
        irregularForms.put("CLAD", "CLOTHE");
        irregularForms.put("CLOTHED", "CLOTHE");
        //COME
        irregularForms.put("CAME", "COME");
        //COST
        irregularForms.put("COSTED", "COST");
        //CREEP
        irregularForms.put("CREPT", "CREEP");
        //CROSSBREED
        irregularForms.put("CROSSBRED", "CROSSBREED");
        //DARE
        irregularForms.put("DARED", "DARE");
        irregularForms.put("DURST", "DARE");
        //DEAL
        irregularForms.put("DEALT", "DEAL");
        //DIG
        irregularForms.put("DUG", "DIG");
        //DISPROVE
        irregularForms.put("DISPROVED", "DISPROVE");
        irregularForms.put("DISPROVEN", "DISPROVE");
        //DIVE
        irregularForms.put("DIVED", "DIVE");
        irregularForms.put("DOVE", "DIVE");
        //DO
        irregularForms.put("DID", "DO");
        irregularForms.put("DONE", "DO");
        irregularForms.put("DOES", "DO");
        //DRAW
        irregularForms.put("DREW", "DRAW");
        irregularForms.put("DRAWN", "DRAW");
        //DREAM
        irregularForms.put("DREAMT", "DREAM");
        irregularForms.put("DREAMED", "DREAM");
        //DRINK
        irregularForms.put("DRANK", "DRINK");
        irregularForms.put("DRUNK", "DRINK");
        //DRIP-FEED
        irregularForms.put("DRIP-FED", "DRIP-FEED");
        //DRIVE
        irregularForms.put("DROVE", "DRIVE");
        irregularForms.put("DRIVEN", "DRIVE");
        //DWELL
        irregularForms.put("DWELT", "DWELL");
        irregularForms.put("DWELLED", "DWELL");
        //EAT
        irregularForms.put("ATE", "EAT");
        irregularForms.put("EATEN", "EAT");
        //FALL
        irregularForms.put("FELL", "FALL");
        irregularForms.put("FALLEN", "FALL");
        //FEED
        irregularForms.put("FED", "FEED");
        //FEEL
        irregularForms.put("FELT", "FEEL");
        //FIGHT
        irregularForms.put("FOUGHT", "FIGHT");
        //FIND
        irregularForms.put("FOUND", "FIND");
        //FIT
        irregularForms.put("FITTED", "FIT");
        //FLEE
        irregularForms.put("FLED", "FLEE");
        //FLING
        irregularForms.put("FLUNG", "FLING");
        //FLOODLIGHT
        irregularForms.put("FLOODLIT", "FLOODLIGHT");
        //FLY
        irregularForms.put("FLEW", "FLY");
        irregularForms.put("FLIED", "FLY");
        irregularForms.put("FLOWN", "FLY");
        //FORBEAR
        irregularForms.put("FORBORE", "FORBEAR");
        irregularForms.put("FORBORNE", "FORBEAR");
        //FORBID
        irregularForms.put("FORBADE", "FORBID");
        irregularForms.put("FORBAD", "FORBID");
        irregularForms.put("FORBIDDEN", "FORBID");
        //FORCE-FEED
        irregularForms.put("FORCE-FED", "FORCE-FEED");
        //FORECAST
        irregularForms.put("FORECASTED", "FORECAST");
        //FORESEE
        irregularForms.put("FORESAW", "FORESEE");
        irregularForms.put("FORESEEN", "FORESEE");
        //FORETELL
        irregularForms.put("FORETOLD", "FORETELL");
        //FORGET
        irregularForms.put("FORGOT", "FORGET");
        irregularForms.put("FORGOTTEN", "FORGET");
        //FORGIVE
        irregularForms.put("FORGAVE", "FORGIVE");
        irregularForms.put("FORGIVEN", "FORGIVE");
        //FOREGO
        irregularForms.put("FOREWENT", "FOREGO");
        irregularForms.put("FOREGONE", "FOREGO");
        //FORGO
        irregularForms.put("FORWENT", "FORGO");
        irregularForms.put("FORGONE", "FORGO");
        //FORSAKE
        irregularForms.put("FORSOOK", "FORSAKE");
        irregularForms.put("FORSAKEN", "FORSAKE");
        //FORSWEAR
        irregularForms.put("FORSWORE", "FORSWEAR");
        irregularForms.put("FORSWORN", "FORSWEAR");
        //FREEZE
        irregularForms.put("FROZE", "FREEZE");
        irregularForms.put("FROZEN", "FREEZE");
        //FROSTBITE
        irregularForms.put("FROSTBIT", "FROSTBITE");
        irregularForms.put("FROSTBITTEN", "FROSTBITE");
        //GAINSAY
        irregularForms.put("GAINSAID", "GAINSAY");
        //GET
        irregularForms.put("GOT", "GET");
        irregularForms.put("GOTTEN", "GET");
        //GILD
        irregularForms.put("GILDED", "GILD");
        irregularForms.put("GILT", "GILD");
        //GIRD
        irregularForms.put("GIRDED", "GIRD");
        irregularForms.put("GIRT", "GIRD");
        //GIVE
        irregularForms.put("GAVE", "GIVE");
        irregularForms.put("GIVEN", "GIVE");
        //GO
        irregularForms.put("WENT", "GO");
        irregularForms.put("GONE", "GO");
        //GHOSTWRITE
        irregularForms.put("GHOSTWROTE", "GHOSTWRITE");
        irregularForms.put("GHOSTWRITTEN", "GHOSTWRITE");
        //GRIND
        irregularForms.put("GROUND", "GRIND");
        //GROW
        irregularForms.put("GREW", "GROW");
        irregularForms.put("GROWN", "GROW");
        //HAMSTRING
        irregularForms.put("HAMSTRUNG", "HAMSTRING");
        //HANDWRITE
        irregularForms.put("HANDWROTE", "HANDWRITE");
        irregularForms.put("HANDWRITTEN", "HANDWRITE");
        //HANG
        irregularForms.put("HUNG", "HANG");
        irregularForms.put("HANGED", "HANG");
        //HAVE
        irregularForms.put("HAD", "HAVE");
        irregularForms.put("HAS", "HAVE");
        //HEAR
        irregularForms.put("HEARD", "HEAR");
        //HEAVE
        irregularForms.put("HEAVED", "HEAVE");
        irregularForms.put("HOVE", "HEAVE");
        //HEW
        irregularForms.put("HEWED", "HEW");
        irregularForms.put("HEWN", "HEW");
        //HIDE
        irregularForms.put("HID", "HIDE");
        irregularForms.put("HIDDEN", "HIDE");
        //HOLD
        irregularForms.put("HELD", "HOLD");
        //HOUSEBREAK
        irregularForms.put("HOUSEBROKE", "HOUSEBREAK");
        irregularForms.put("HOUSEBROKEN", "HOUSEBREAK");
        //INLAY
        irregularForms.put("INLAID", "INLAY");
        //INPUT
        irregularForms.put("INPUTTED", "INPUT");
        //INTERBREED
        irregularForms.put("INTERBRED", "INTERBREED");
        //INTERLAY
        irregularForms.put("INTERLAID", "INTERLAY");
        //INTERWEAVE
        irregularForms.put("INTERWOVE", "INTERWEAVE");
        irregularForms.put("INTERWOVEN", "INTERWEAVE");
        //KEEP
        irregularForms.put("KEPT", "KEEP");
        //KNEEL
        irregularForms.put("KNELT", "KNEEL");
        irregularForms.put("KNEELED", "KNEEL");
        //KNIT
        irregularForms.put("KNITTED", "KNIT");
        //KNOW
        irregularForms.put("KNEW", "KNOW");
        irregularForms.put("KNOWN", "KNOW");
        //LAY
        irregularForms.put("LAID", "LAY");
        //LEAD
        irregularForms.put("LED", "LEAD");
        //LEAN
        irregularForms.put("LEANT", "LEAN");
        irregularForms.put("LEANED", "LEAN");
        //LEAP
        irregularForms.put("LEAPT", "LEAP");
        irregularForms.put("LEAPED", "LEAP");
        //LEARN
        irregularForms.put("LEARNT", "LEARN");
        irregularForms.put("LEARNED", "LEARN");
        //LEAVE
        irregularForms.put("LEFT", "LEAVE");
        //LEND
        irregularForms.put("LENT", "LEND");
        //LIE
        irregularForms.put("LAY", "LIE");
        irregularForms.put("LAIN", "LIE");
        //LIGHT
        irregularForms.put("LIT", "LIGHT");
        irregularForms.put("LIGHTED", "LIGHT");
        //LOSE
        irregularForms.put("LOST", "LOSE");
        //MAY
        irregularForms.put("MIGHT", "MAY");
        //MAKE
        irregularForms.put("MADE", "MAKE");
        //MEAN
        irregularForms.put("MEANT", "MEAN");
        //MEET
        irregularForms.put("MET", "MEET");
        //MELT
        irregularForms.put("MELTED", "MELT");
        //MISHEAR
        irregularForms.put("MISHEARD", "MISHEAR");
        //MISLAY
        irregularForms.put("MISLAID", "MISLAY");
        //MISLEAD
        irregularForms.put("MISLED", "MISLEAD");
        //MISSPELL
        irregularForms.put("MISSPELLED", "MISSPELL");
        irregularForms.put("MISSPELT", "MISSPELL");
        //MISSPEND
        irregularForms.put("MISSPENT", "MISSPEND");
        //MISTAKE
        irregularForms.put("MISTOOK", "MISTAKE");
        irregularForms.put("MISTAKEN", "MISTAKE");
        //MISUNDERSTAND
        irregularForms.put("MISUNDERSTOOD", "MISUNDERSTAND");
        //MISWED
        irregularForms.put("MISWEDDED", "MISWED");
        //MOW
        irregularForms.put("MOWED", "MOW");
        irregularForms.put("MOWN", "MOW");
        //OUTDO
        irregularForms.put("OUTDID", "OUTDO");
        irregularForms.put("OUTDONE", "OUTDO");
        //OUTGROW
        irregularForms.put("OUTGREW", "OUTGROW");
        irregularForms.put("OUTGROWN", "OUTGROW");
        //OUTRUN
        irregularForms.put("OUTRAN", "OUTRUN");
        //OUTSELL
        irregularForms.put("OUTSOLD", "OUTSELL");
        //OUTSHINE
        irregularForms.put("OUTSHONE", "OUTSHINE");
        irregularForms.put("OUTSHINED", "OUTSHINE");
        //OUTSPEND
        irregularForms.put("OUTSPENT", "OUTSPEND");
        //OVERCOME
        irregularForms.put("OVERCAME", "OVERCOME");
        //OVERDO
        irregularForms.put("OVERDID", "OVERDO");
        irregularForms.put("OVERDONE", "OVERDO");
        //OVERDRAW
        irregularForms.put("OVERDREW", "OVERDRAW");
        irregularForms.put("OVERDRAWN", "OVERDRAW");
        //OVEREAT
        irregularForms.put("OVERATE", "OVEREAT");
        irregularForms.put("OVEREATEN", "OVEREAT");
        //OVERFEED
        irregularForms.put("OVERFED", "OVERFEED");
        //OVERFLY
        irregularForms.put("OVERFLEW", "OVERFLY");
        irregularForms.put("OVERFLOWN", "OVERFLY");
        //OVERGROW
        irregularForms.put("OVERGREW", "OVERGROW");
        irregularForms.put("OVERGROWN", "OVERGROW");
        //OVERHANG
        irregularForms.put("OVERHUNG", "OVERHANG");
        //OVERHEAR
        irregularForms.put("OVERHEARD", "OVERHEAR");
        //OVERLAY
        irregularForms.put("OVERLAID", "OVERLAY");
        // OVERLAY as a key maps to OVERLIE, while OVERLAID maps to the base OVERLAY.
        irregularForms.put("OVERLAY", "OVERLIE");
        irregularForms.put("OVERLAIN", "OVERLIE");
        //OVERPAY
        irregularForms.put("OVERPAID", "OVERPAY");
        //OVERRIDE
        irregularForms.put("OVERRODE", "OVERRIDE");
        irregularForms.put("OVERRIDDEN", "OVERRIDE");
        //OVERRUN
        irregularForms.put("OVERRAN", "OVERRUN");
        //OVERSEE
        irregularForms.put("OVERSAW", "OVERSEE");
        irregularForms.put("OVERSEEN", "OVERSEE");
        //OVERSELL
        irregularForms.put("OVERSOLD", "OVERSELL");
        //OVERSHOOT
        irregularForms.put("OVERSHOT", "OVERSHOOT");
        //OVERSLEEP
        irregularForms.put("OVERSLEPT", "OVERSLEEP");
        //OVERSPEND
        irregularForms.put("OVERSPENT", "OVERSPEND");
        //OVERTAKE
        irregularForms.put("OVERTOOK", "OVERTAKE");
        irregularForms.put("OVERTAKEN", "OVERTAKE");
        //OVERTHROW
        irregularForms.put("OVERTHREW", "OVERTHROW");
        irregularForms.put("OVERTHROWN", "OVERTHROW");
        //OVERWRITE
        irregularForms.put("OVERWROTE", "OVERWRITE");
        irregularForms.put("OVERWRITTEN", "OVERWRITE");
        //PARTAKE
        irregularForms.put("PARTOOK", "PARTAKE");
        irregularForms.put("PARTAKEN", "PARTAKE");
        //PAY
        irregularForms.put("PAID", "PAY");
        //PLEAD
        irregularForms.put("PLEADED", "PLEAD");
        irregularForms.put("PLED", "PLEAD");
        //PREPAY
        irregularForms.put("PREPAID", "PREPAY");
        //PROVE
        irregularForms.put("PROVED", "PROVE");
        irregularForms.put("PROVEN", "PROVE");
        //QUIT
        irregularForms.put("QUITTED", "QUIT");
        //RE-PROVE
        irregularForms.put("RE-PROVED", "RE-PROVE");
        //REBUILD
        irregularForms.put("REBUILT", "REBUILD");
        //REDO
        irregularForms.put("REDID", "REDO");
        irregularForms.put("REDONE", "REDO");
        //REDRAW
        irregularForms.put("REDREW", "REDRAW");
        irregularForms.put("REDRAWN", "REDRAW");
        //REHEAR
        irregularForms.put("REHEARD", "REHEAR");
        //RELAY
        irregularForms.put("RELAID", "RELAY");
        //REMAKE
        irregularForms.put("REMADE", "REMAKE");
        //REND
        irregularForms.put("RENT", "REND");
        irregularForms.put("RENDED", "REND");
        //REPAY
        irregularForms.put("REPAID", "REPAY");
        //RERUN
        irregularForms.put("RERAN", "RERUN");
        //RESELL
        irregularForms.put("RESOLD", "RESELL");
        //RESIT
        irregularForms.put("RESAT", "RESIT");
        //RESTRING
        irregularForms.put("RESTRUNG", "RESTRING");
        //RETAKE
        irregularForms.put("RETOOK", "RETAKE");
        irregularForms.put("RETAKEN", "RETAKE");
        //RETELL
        irregularForms.put("RETOLD", "RETELL");
        //RETHINK
        irregularForms.put("RETHOUGHT", "RETHINK");
        //REWIND
        irregularForms.put("REWOUND", "REWIND");
        //REWRITE
        irregularForms.put("REWROTE", "REWRITE");
        irregularForms.put("REWRITTEN", "REWRITE");
        //RID
        irregularForms.put("RIDDED", "RID");
        //RIDE
        irregularForms.put("RODE", "RIDE");
        irregularForms.put("RIDDEN", "RIDE");
        //RING
        irregularForms.put("RANG", "RING");
        irregularForms.put("RUNG", "RING");
        //RISE
        irregularForms.put("ROSE", "RISE");
        irregularForms.put("RISEN", "RISE");
        //RIVE
        irregularForms.put("RIVED", "RIVE");
        irregularForms.put("RIVEN", "RIVE");
        //RUN
        irregularForms.put("RAN", "RUN");
        //SAW
        irregularForms.put("SAWED", "SAW");
        irregularForms.put("SAWN", "SAW");
        //SAY
        irregularForms.put("SAID", "SAY");
        //SEE
        irregularForms.put("SAW", "SEE");
        irregularForms.put("SEEN", "SEE");
        //SEEK
        irregularForms.put("SOUGHT", "SEEK");
        //SELL
        irregularForms.put("SOLD", "SELL");
        //SEND
        irregularForms.put("SENT", "SEND");
        //SEW
        irregularForms.put("SEWED", "SEW");
        irregularForms.put("SEWN", "SEW");
        //SHAKE
        irregularForms.put("SHOOK", "SHAKE");
        irregularForms.put("SHAKEN", "SHAKE");
        //SHAVE
        irregularForms.put("SHAVED", "SHAVE");
        irregularForms.put("SHAVEN", "SHAVE");
        //SHALL
        irregularForms.put("SHOULD", "SHALL");
        //SHEAR
        irregularForms.put("SHEARED", "SHEAR");
        irregularForms.put("SHORN", "SHEAR");
        //SHINE
        irregularForms.put("SHONE", "SHINE");
        irregularForms.put("SHINED", "SHINE");
        //SHIT
        irregularForms.put("SHAT", "SHIT");
        irregularForms.put("SHITTED", "SHIT");
        //SHOE
        irregularForms.put("SHOD", "SHOE");
        irregularForms.put("SHOED", "SHOE");
        //SHOOT
        irregularForms.put("SHOT", "SHOOT");
        //SHOW
        irregularForms.put("SHOWED", "SHOW");
        irregularForms.put("SHOWN", "SHOW");
        //SHRINK
        irregularForms.put("SHRANK", "SHRINK");
        irregularForms.put("SHRUNK", "SHRINK");
        irregularForms.put("SHRUNKEN", "SHRINK");
        //SING
        irregularForms.put("SANG", "SING");
        irregularForms.put("SUNG", "SING");
        //SINK
        irregularForms.put("SANK", "SINK");
        irregularForms.put("SUNK", "SINK");
        //SIT
        irregularForms.put("SAT", "SIT");
        //SLAY
        irregularForms.put("SLEW", "SLAY");
        irregularForms.put("SLAYED", "SLAY");
        irregularForms.put("SLAIN", "SLAY");
        //SLEEP
        irregularForms.put("SLEPT", "SLEEP");
        //SLIDE
        irregularForms.put("SLID", "SLIDE");
        irregularForms.put("SLIDDEN", "SLIDE");
        //SLING
        irregularForms.put("SLUNG", "SLING");
        //SLINK
        irregularForms.put("SLUNK", "SLINK");
        irregularForms.put("SLINKED", "SLINK");
        //SMELL
        irregularForms.put("SMELT", "SMELL");
        irregularForms.put("SMELLED", "SMELL");
        //SMITE
        irregularForms.put("SMOTE", "SMITE");
        irregularForms.put("SMITTEN", "SMITE");
        //SNEAK
        irregularForms.put("SNEAKED", "SNEAK");
        irregularForms.put("SNUCK", "SNEAK");
        //SOOTHSAY
        irregularForms.put("SOOTHSAID", "SOOTHSAY");
        //SOW
        irregularForms.put("SOWED", "SOW");
        irregularForms.put("SOWN", "SOW");
        //SPEAK
        irregularForms.put("SPOKE", "SPEAK");
        irregularForms.put("SPOKEN", "SPEAK");
        //SPEED
        irregularForms.put("SPED", "SPEED");
        irregularForms.put("SPEEDED", "SPEED");
        //SPELL
        irregularForms.put("SPELT", "SPELL");
        irregularForms.put("SPELLED", "SPELL");
        //SPEND
        irregularForms.put("SPENT", "SPEND");
        //SPILL
        irregularForms.put("SPILT", "SPILL");
        irregularForms.put("SPILLED", "SPILL");
        //SPIN
        irregularForms.put("SPUN", "SPIN");
        //SPIT
        irregularForms.put("SPAT", "SPIT");
        //SPOIL
        irregularForms.put("SPOILT", "SPOIL");
        irregularForms.put("SPOILED", "SPOIL");
        //SPOON-FEED
        irregularForms.put("SPOON-FED", "SPOON-FEED");
        //SPOTLIGHT
        irregularForms.put("SPOTLIGHTED", "SPOTLIGHT");
        irregularForms.put("SPOTLIT", "SPOTLIGHT");
        //SPRING
        irregularForms.put("SPRANG", "SPRING");
        irregularForms.put("SPRUNG", "SPRING");
        //STAND
        irregularForms.put("STOOD", "STAND");
        //STAVE
        irregularForms.put("STAVED", "STAVE");
        irregularForms.put("STOVE", "STAVE");
        //STEAL
        irregularForms.put("STOLE", "STEAL");
        irregularForms.put("STOLEN", "STEAL");
        //STICK
        irregularForms.put("STUCK", "STICK");
        //STING
        irregularForms.put("STUNG", "STING");
        //STINK
        irregularForms.put("STANK", "STINK");
        irregularForms.put("STUNK", "STINK");
        //STREW
        irregularForms.put("STREWED", "STREW");
        irregularForms.put("STREWN", "STREW");
        //STRIDE
        irregularForms.put("STRODE", "STRIDE");
        irregularForms.put("STRIDDEN", "STRIDE");
        //STRIKE
        irregularForms.put("STRUCK", "STRIKE");
        irregularForms.put("STRICKEN", "STRIKE");
        //STRING
        irregularForms.put("STRUNG", "STRING");
        //STRIP
        irregularForms.put("STRIPT", "STRIP");
        irregularForms.put("STRIPPED", "STRIP");
        //STRIVE
        irregularForms.put("STROVE", "STRIVE");
        irregularForms.put("STRIVED", "STRIVE");
        irregularForms.put("STRIVEN", "STRIVE");
        //SUNBURN
        irregularForms.put("SUNBURNED", "SUNBURN");
        irregularForms.put("SUNBURNT", "SUNBURN");
        //SWEAR
        irregularForms.put("SWORE", "SWEAR");
        irregularForms.put("SWORN", "SWEAR");
        //SWEAT
        irregularForms.put("SWEATED", "SWEAT");
        //SWEEP
        irregularForms.put("SWEPT", "SWEEP");
        //SWELL
        irregularForms.put("SWELLED", "SWELL");
        irregularForms.put("SWOLLEN", "SWELL");
        //SWIM
        irregularForms.put("SWAM", "SWIM");
        irregularForms.put("SWUM", "SWIM");
        //SWING
        irregularForms.put("SWUNG", "SWING");
        //TAKE
        irregularForms.put("TOOK", "TAKE");
        irregularForms.put("TAKEN", "TAKE");
        //TEACH
        irregularForms.put("TAUGHT", "TEACH");
        //TEAR
        irregularForms.put("TORE", "TEAR");
        irregularForms.put("TORN", "TEAR");
        //TELL
        irregularForms.put("TOLD", "TELL");
        //TEST-DRIVE
        irregularForms.put("TEST-DROVE", "TEST-DRIVE");
        irregularForms.put("TEST-DRIVEN", "TEST-DRIVE");
        //THINK
        irregularForms.put("THOUGHT", "THINK");
        //THRIVE
        irregularForms.put("THROVE", "THRIVE");
        irregularForms.put("THRIVED", "THRIVE");
        irregularForms.put("THRIVEN", "THRIVE");
        //THROW
        irregularForms.put("THREW", "THROW");
        irregularForms.put("THROWN", "THROW");
        //TREAD
        irregularForms.put("TROD", "TREAD");
        irregularForms.put("TREADED", "TREAD");
        irregularForms.put("TRODDEN", "TREAD");
        //UNBEND
        irregularForms.put("UNBENT", "UNBEND");
        //UNBIND
        irregularForms.put("UNBOUND", "UNBIND");
        //UNDERGO
        irregularForms.put("UNDERWENT", "UNDERGO");
        irregularForms.put("UNDERGONE", "UNDERGO");
        //UNDERLAY
        irregularForms.put("UNDERLAID", "UNDERLAY");
        irregularForms.put("UNDERLAY", "UNDERLIE");
        irregularForms.put("UNDERLAIN", "UNDERLIE");
        //UNDERPAY
        irregularForms.put("UNDERPAID", "UNDERPAY");
        //UNDERSELL
        irregularForms.put("UNDERSOLD", "UNDERSELL");
        //UNDERSTAND
        irregularForms.put("UNDERSTOOD", "UNDERSTAND");
        //UNDERTAKE
        irregularForms.put("UNDERTOOK", "UNDERTAKE");
        irregularForms.put("UNDERTAKEN", "UNDERTAKE");
        //UNDERWRITE
        irregularForms.put("UNDERWROTE", "UNDERWRITE");
        irregularForms.put("UNDERWRITTEN", "UNDERWRITE");
        //UNDO
        irregularForms.put("UNDID", "UNDO");
        irregularForms.put("UNDONE", "UNDO");
        //UNFREEZE
        irregularForms.put("UNFROZE", "UNFREEZE");
        irregularForms.put("UNFROZEN", "UNFREEZE");
        //UNWIND
        irregularForms.put("UNWOUND", "UNWIND");
        //UPHOLD
        irregularForms.put("UPHELD", "UPHOLD");
        //VEX
        irregularForms.put("VEXT", "VEX");
        irregularForms.put("VEXED", "VEX");
        //WAKE
        irregularForms.put("WOKE", "WAKE");
        irregularForms.put("WAKED", "WAKE");
        irregularForms.put("WOKEN", "WAKE");
        //WAYLAY
        irregularForms.put("WAYLAID", "WAYLAY");
        //WEAR
        irregularForms.put("WORE", "WEAR");
        irregularForms.put("WORN", "WEAR");
        //WEAVE
        irregularForms.put("WOVE", "WEAVE");
        irregularForms.put("WEAVED", "WEAVE");
        irregularForms.put("WOVEN", "WEAVE");
        //WED
        irregularForms.put("WEDDED", "WED");
        //WEEP
        irregularForms.put("WEPT", "WEEP");
        //WEND
        irregularForms.put("WENDED", "WEND");
        //WET
        irregularForms.put("WETTED", "WET");
        //WIN
        irregularForms.put("WON", "WIN");
        //WIND
        irregularForms.put("WOUND", "WIND");
        //WITHDRAW
        irregularForms.put("WITHDREW", "WITHDRAW");
        irregularForms.put("WITHDRAWN", "WITHDRAW");
        //WITHHOLD
        irregularForms.put("WITHHELD", "WITHHOLD");
        //WITHSTAND
        irregularForms.put("WITHSTOOD", "WITHSTAND");
        //WRING
        irregularForms.put("WRUNG", "WRING");
        //WRITE
        irregularForms.put("WROTE", "WRITE");
        irregularForms.put("WRITTEN", "WRITE");
        //ZINC
        irregularForms.put("ZINCED", "ZINC");
        irregularForms.put("ZINCKED", "ZINC");
    }

    /**
     * Closes a stream left open when an exception ended a read. Null is ignored, and so is a
     * failure to close.
     */
    private void closeQuietly(DataInputStream inputStream) {
        try {
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Splits on semicolons; String.split drops trailing empty strings, so A;B; gives A and B.
     */
    private String[] splitList(String input) {
        String[] result;
        try {
            // String.split never returns null, so this return is taken for any non-null input.
            result = input.split(";");
            if (result != null)
                return result;
        } catch (Exception ex) {
        }
        // Reached when split throws, as for a null input. The input is then returned as a single
        // element, so a null input yields an array holding one null.
        result = new String[1];
        result[0] = input;
        return result;
    }

    /**
     * Reads decoded lemma text for up to 100 keys, or 25 in limitedMode, from indexSet, whose
     * entries must be decimal integers. HashSet iteration order decides which keys fall within the
     * cap. Phase one reads each key's data offset from the table in tgex2.bin, and phase two reads
     * and inflates each entry or takes it from lemmaCache. A key whose length field is not
     * positive adds no entry, so result positions need not match key positions.
     */
    public List<String> loadLemmas(Set<String> indexSet) {
        List<Integer> offsets = new ArrayList<Integer>();
        List<Integer> keys = new ArrayList<Integer>();
        // The same bias is subtracted from table values, from length fields here and from length
        // fields in lemmatize.
        int lengthOffset = 11813;
        int count = 100;
        if (limitedMode)
            count = 25;
        DataInputStream inputStream = null;
        try {
            // A list copy lets the keys be taken by index under the count cap.
            List<String> indexList = new ArrayList<String>(indexSet);
            // Read each key's data offset from the table in tgex2.bin
            inputStream = new DataInputStream(context.getResources().getAssets().open("data/tgex2.bin"));
            for (int i = 0; i < indexList.size() && i < count; i++) {
                int key = Integer.parseInt(indexList.get(i));
                // Each skip has to count from the start of the asset, so the stream is expected to
                // rewind here; if reset throws, the catch ends the loop with the offsets gathered
                // so far.
                inputStream.reset();
                int pos = key + lengthOffset;
                // Table entries are 4-byte big-endian ints at index key plus the bias. Key 6 skips
                // (6+11813)*4 = 47276 bytes; key 7 skips 47280.
                inputStream.skipBytes(pos * 4);
                // The amount subtracted from the stored value depends on the key. For key 6,
                // divisible by 3, it is 11819 (key plus bias); for key 7 it is just 11813.
                if (key % 3 != 0)
                    pos = lengthOffset;
                // The offset is added before its key, and both adds happen only after parseInt and
                // readInt succeed, so an exception never leaves the two lists of different
                // lengths.
                offsets.add(inputStream.readInt() - pos);
                keys.add(key);
            }
            inputStream.close();
        } catch (Exception ex) {
            // A non-numeric key or a short read ends phase one here; phase two still runs on the
            // keys collected before it.
            closeQuietly(inputStream);
        }
        List<String> lemmas = new ArrayList<String>();
        try {
            for (int i = 0; i < offsets.size(); i++) {
                int key = keys.get(i);
                // A cached key skips the asset read entirely, including for keys read by earlier
                // calls.
                if (lemmaCache.containsKey(key)) {
                    lemmas.add(lemmaCache.get(key));
                } else {
                    // Keys are grouped by hundred thousands: key 42 reads data/tgex4.bin and key
                    // 123456 reads data/tgex5.bin.
                    int dataFile = key / 100000 + 4;
                    inputStream = new DataInputStream(context.getResources().getAssets().open("data/tgex" + dataFile + ".bin"));
                    // The offset from phase one is measured from the start of the data file, which
                    // is freshly opened for each uncached key.
                    inputStream.skip(offsets.get(i));
                    // The stored length carries the bias: a stored 11913 means 100 bytes of gzip
                    // data follow.
                    int length = inputStream.readInt() - lengthOffset;
                    // A length of zero or less adds nothing to the result and nothing to the
                    // cache.
                    if (length > 0) {
                        byte[] data = new byte[length];
                        inputStream.read(data);
                        String lemma = decompress(data);
                        lemmas.add(lemma);
                        // Cached text is whatever decompress returned, so a failed inflate is
                        // cached as the empty string.
                        lemmaCache.put(key, lemma);
                    }
                    inputStream.close();
                }
            }
        } catch (Exception ex) {
            // Any failure in phase two drops the remaining keys; lemmas read so far are still
            // returned.
            closeQuietly(inputStream);
        }
        return lemmas;
    }

    /**
     * Duplicate items in the semicolon list collapse to one member; a null input yields a set
     * holding null.
     */
    public Set<String> parseToSet(String input) {
        return new HashSet<String>(Arrays.asList(splitList(input)));
    }

    /**
     * Returns a copy of the set at index positive, minus every set from index positive-1 down to
     * negative inclusive. With positive 3 and negative 1, sets 2 and 1 are removed. If negative is
     * greater than positive-1 the copy is returned unchanged. The input sets are not modified, and
     * an index outside the list throws IndexOutOfBoundsException.
     */
    public Set<String> subtractSets(List<Set<String>> setList, int positive, int negative) {
        Set<String> finalSet = new HashSet<String>(setList.get(positive));
        for (int i = positive - 1; i >= negative; i--) {
            finalSet.removeAll(setList.get(i));
        }
        return finalSet;
    }

    /**
     * Returns a copy of the set at firstSetIndex intersected with the sets from secondSetIndex up
     * to, but not including, finalSetIndex. With 0, 1 and 3 that is the intersection of sets 0, 1
     * and 2. If secondSetIndex is not below finalSetIndex, the copy is returned unchanged.
     */
    public Set<String> intersectSets(List<Set<String>> setList, int firstSetIndex, int secondSetIndex, int finalSetIndex) {
        Set<String> finalSet = new HashSet<String>(setList.get(firstSetIndex));
        for (int i = secondSetIndex; i < finalSetIndex; i++) {
            finalSet.retainAll(setList.get(i));
        }
        return finalSet;
    }

    /**
     * Throws NullPointerException before init because index is still null; lemmaCache and
     * irregularForms are kept.
     */
    public void clear() {
        index.clear();
    }

    /**
     * Calling init again replaces the index with an empty one, so earlier index contents are lost,
     * and refills irregularForms with the same pairs.
     */
    public void init(Context applicationContext) {
        context = applicationContext;
        // Arrays.asList gives a fixed-size list backed by the static array, so it cannot grow or
        // shrink.
        stopWordList = Arrays.asList(stopWords);
        index = new WordIndex(indexSize);
        loadIrregularForms();
    }

    /**
     * Appends rather than replaces, so the caller's rootWords and lemmas keep any earlier
     * contents. Each input word that findBaseForm resolves contributes its base form to rootWords,
     * unless an earlier word resolved to the same id. Each distinct id then yields one lemma,
     * which is the empty string when the stored length is not positive. An exception while reading
     * stops early, leaving lemmas shorter than rootWords.
     */
    public void lemmatize(List<String> inputWords, List<String> rootWords, List<String> lemmas) {
        // Holds the distinct ids found, in order, and runs parallel to the entries this call
        // appends to rootWords.
        List<Integer> validPos = new ArrayList<Integer>();
        for (int i = 0; i < inputWords.size(); i++) {
            int[] pos = {-1};
            String[] tempWord = {""};
            // Fresh one-slot arrays per word act as output parameters for the base form and the
            // id.
            if (findBaseForm(inputWords.get(i), tempWord, pos)) {
                // Deduplicates by id: RUNS and RUN both resolving to RUN's id add only the first
                // one's base form.
                if (!validPos.contains(pos[0])) {
                    validPos.add(pos[0]);
                    rootWords.add(tempWord[0]);
                }
            }
        }
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(context.getResources().getAssets().open("data/tgex3.bin"));
            for (int i = 0; i < validPos.size(); i++) {
                int length;
                String lemma = "";
                // Each id is an absolute position in the asset, so the stream must rewind before
                // every skip; a failed reset ends the loop through the catch.
                inputStream.reset();
                // Unlike the table in loadLemmas, the id is used directly as a byte count rather
                // than multiplied by 4.
                inputStream.skipBytes(validPos.get(i));
                // Same biased length field as in loadLemmas: a stored 11913 means 100 bytes
                // follow.
                length = inputStream.readInt() - 11813;
                if (length > 0) {
                    byte[] data = new byte[length];
                    inputStream.read(data);
                    lemma = decompress(data);
                }
                // Unlike loadLemmas, an entry is added for every id, so lemmas stays aligned with
                // the ids in order.
                lemmas.add(lemma);
            }
            inputStream.close();
        } catch (Exception ex) {
            // Ids left unread after a failure get no lemma.
            closeQuietly(inputStream);
        }
    }


    /**
     * Inner class: two parallel lists where ids at position i belongs to words at position i; both
     * start empty with the capacity given to the constructor.
     */
    public class WordIndex {

        public List<String> words;
        public List<Integer> ids;

        public WordIndex(int size) {
            this.words = new ArrayList<String>(size);
            this.ids = new ArrayList<Integer>(size);
        }

        /**
         * Linear search with indexOf, so when a word occurs twice the first position's id wins. On
         * a miss pos[0] is still overwritten with -1; on a hit tempWord[0] is the word that was
         * searched for, which findBaseForm may already have reduced.
         */
        public Boolean find(String word, String[] tempWord, int[] pos) {
            if (word == null)
                return false;
            pos[0] = words.indexOf(word);
            if (pos[0] < 0)
                return false;
            // The list position is replaced by the stored id, which lemmatize later uses as a byte
            // offset into tgex3.bin.
            pos[0] = ids.get(pos[0]);
            tempWord[0] = word;
            return true;
        }

        /**
         * Both lists are cleared together so they stay parallel.
         */
        public void clear() {
            words.clear();
            ids.clear();
        }
    }
}
