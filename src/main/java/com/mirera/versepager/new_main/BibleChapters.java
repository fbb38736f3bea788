/*
 * Builds a table that maps each book name to a list of chapter labels. getData fills one list per
 * book with a counting loop. It then puts the lists into a LinkedHashMap in a fixed sequence and
 * returns that map, so the order of the put calls is the order callers see when they iterate.
 * Nothing is cached: each call builds new lists and a new map, so a caller can change what it gets
 * without affecting later calls.
 */
package com.mirera.versepager.new_main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no state; its only member is the static builder below, which can be called without an
 * instance.
 */
public class BibleChapters {

    /**
     * The declared return type is HashMap, but the object is a LinkedHashMap, so iteration follows
     * insertion order (Genesis first, Revelation last) even for callers that only see the HashMap
     * type. Keys must match exactly, including the leading digit and space in names like "1
     * Samuel"; a get with any other spelling or case returns null.
     */
    public static HashMap<String, List<String>> getData() {
        // Holds 66 entries once filled. No key is put twice below, so no list is replaced and
        // every list built here ends up in the map.
        LinkedHashMap<String, List<String>> bibleBooks = new LinkedHashMap<>();

        // Genesis (50 chapters)
        List<String> genesis = new ArrayList<>();
        // Each loop counts from 0 up to and including its bound, so list index i holds the label
        // "Chapter " + i. Here get(3) yields "Chapter 3", index 0 holds "Chapter 0", and the list
        // size is the bound plus one, 51.
        for (int i = 0; i <= 50; i++) genesis.add("Chapter " + i);

        // Exodus (40 chapters)
        List<String> exodus = new ArrayList<>();
        for (int i = 0; i <= 40; i++) exodus.add("Chapter " + i);

        // Leviticus (27 chapters)
        List<String> leviticus = new ArrayList<>();
        for (int i = 0; i <= 27; i++) leviticus.add("Chapter " + i);

        // Numbers (36 chapters)
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i <= 36; i++) numbers.add("Chapter " + i);

        // Deuteronomy (34 chapters)
        List<String> deuteronomy = new ArrayList<>();
        for (int i = 0; i <= 34; i++) deuteronomy.add("Chapter " + i);

        // Joshua (24 chapters)
        List<String> joshua = new ArrayList<>();
        for (int i = 0; i <= 24; i++) joshua.add("Chapter " + i);

        // Judges (21 chapters)
        List<String> judges = new ArrayList<>();
        for (int i = 0; i <= 21; i++) judges.add("Chapter " + i);

        // Ruth (4 chapters)
        List<String> ruth = new ArrayList<>();
        for (int i = 0; i <= 4; i++) ruth.add("Chapter " + i);

        // 1 Samuel (31 chapters)
        List<String> firstSamuel = new ArrayList<>();
        // Books that share a name differ only by the leading number in their key, so each numbered
        // book has its own list object rather than sharing one.
        for (int i = 0; i <= 31; i++) firstSamuel.add("Chapter " + i);

        // 2 Samuel (24 chapters)
        List<String> secondSamuel = new ArrayList<>();
        for (int i = 0; i <= 24; i++) secondSamuel.add("Chapter " + i);

        // 1 Kings (22 chapters)
        List<String> firstKings = new ArrayList<>();
        for (int i = 0; i <= 22; i++) firstKings.add("Chapter " + i);

        // 2 Kings (25 chapters)
        List<String> secondKings = new ArrayList<>();
        for (int i = 0; i <= 25; i++) secondKings.add("Chapter " + i);

        // 1 Chronicles (29 chapters)
        List<String> firstChronicles = new ArrayList<>();
        for (int i = 0; i <= 29; i++) firstChronicles.add("Chapter " + i);

        // 2 Chronicles (36 chapters)
        List<String> secondChronicles = new ArrayList<>();
        for (int i = 0; i <= 36; i++) secondChronicles.add("Chapter " + i);

        // Ezra (10 chapters)
        List<String> ezra = new ArrayList<>();
        for (int i = 0; i <= 10; i++) ezra.add("Chapter " + i);

        // Nehemiah (13 chapters)
        List<String> nehemiah = new ArrayList<>();
        for (int i = 0; i <= 13; i++) nehemiah.add("Chapter " + i);

        // Esther (10 chapters)
        List<String> esther = new ArrayList<>();
        for (int i = 0; i <= 10; i++) esther.add("Chapter " + i);

        // Job (42 chapters)
        List<String> job = new ArrayList<>();
        for (int i = 0; i <= 42; i++) job.add("Chapter " + i);

        // Psalms (150 chapters)
        List<String> psalms = new ArrayList<>();
        // The largest list: the bound 150 gives 151 labels, running from "Chapter 0" at index 0 to
        // "Chapter 150" at index 150.
        for (int i = 0; i <= 150; i++) psalms.add("Chapter " + i);

        // Proverbs (31 chapters)
        List<String> proverbs = new ArrayList<>();
        for (int i = 0; i <= 31; i++) proverbs.add("Chapter " + i);

        // Ecclesiastes (12 chapters)
        List<String> ecclesiastes = new ArrayList<>();
        for (int i = 0; i <= 12; i++) ecclesiastes.add("Chapter " + i);

        // Song of Solomon (8 chapters)
        List<String> songOfSolomon = new ArrayList<>();
        for (int i = 0; i <= 8; i++) songOfSolomon.add("Chapter " + i);

        // Isaiah (66 chapters)
        List<String> isaiah = new ArrayList<>();
        for (int i = 0; i <= 66; i++) isaiah.add("Chapter " + i);

        // Jeremiah (52 chapters)
        List<String> jeremiah = new ArrayList<>();
        for (int i = 0; i <= 52; i++) jeremiah.add("Chapter " + i);

        // Lamentations (5 chapters)
        List<String> lamentations = new ArrayList<>();
        for (int i = 0; i <= 5; i++) lamentations.add("Chapter " + i);

        // Ezekiel (48 chapters)
        List<String> ezekiel = new ArrayList<>();
        for (int i = 0; i <= 48; i++) ezekiel.add("Chapter " + i);

        // Daniel (12 chapters)
        List<String> daniel = new ArrayList<>();
        for (int i = 0; i <= 12; i++) daniel.add("Chapter " + i);

        // Hosea (14 chapters)
        List<String> hosea = new ArrayList<>();
        for (int i = 0; i <= 14; i++) hosea.add("Chapter " + i);

        // Joel (3 chapters)
        List<String> joel = new ArrayList<>();
        for (int i = 0; i <= 3; i++) joel.add("Chapter " + i);

        // Amos (9 chapters)
        List<String> amos = new ArrayList<>();
        for (int i = 0; i <= 9; i++) amos.add("Chapter " + i);

        // Obadiah (1 chapter)
        List<String> obadiah = new ArrayList<>();
        // With a bound of 1 the loop runs twice (i = 0 and i = 1) and gives the labels "Chapter 0"
        // and "Chapter 1". The same holds for Philemon, 2 John, 3 John and Jude.
        for (int i = 0; i <= 1; i++) obadiah.add("Chapter " + i);

        // Jonah (4 chapters)
        List<String> jonah = new ArrayList<>();
        for (int i = 0; i <= 4; i++) jonah.add("Chapter " + i);

        // Micah (7 chapters)
        List<String> micah = new ArrayList<>();
        for (int i = 0; i <= 7; i++) micah.add("Chapter " + i);

        // Nahum (3 chapters)
        List<String> nahum = new ArrayList<>();
        for (int i = 0; i <= 3; i++) nahum.add("Chapter " + i);

        // Habakkuk (3 chapters)
        List<String> habakkuk = new ArrayList<>();
        for (int i = 0; i <= 3; i++) habakkuk.add("Chapter " + i);

        // Zephaniah (3 chapters)
        List<String> zephaniah = new ArrayList<>();
        for (int i = 0; i <= 3; i++) zephaniah.add("Chapter " + i);

        // Haggai (2 chapters)
        List<String> haggai = new ArrayList<>();
        for (int i = 0; i <= 2; i++) haggai.add("Chapter " + i);

        // Zechariah (14 chapters)
        List<String> zechariah = new ArrayList<>();
        for (int i = 0; i <= 14; i++) zechariah.add("Chapter " + i);

        // Malachi (4 chapters)
        List<String> malachi = new ArrayList<>();
        for (int i = 0; i <= 4; i++) malachi.add("Chapter " + i);

        // Matthew (28 chapters)
        List<String> matthew = new ArrayList<>();
        // The loops build the lists in the same sequence as the puts below, but only the put order
        // decides map order. Moving a loop block changes nothing a caller sees; moving a put line
        // reorders iteration.
        for (int i = 0; i <= 28; i++) matthew.add("Chapter " + i);

        // Mark (16 chapters)
        List<String> mark = new ArrayList<>();
        for (int i = 0; i <= 16; i++) mark.add("Chapter " + i);

        // Luke (24 chapters)
        List<String> luke = new ArrayList<>();
        for (int i = 0; i <= 24; i++) luke.add("Chapter " + i);

        // John (21 chapters)
        List<String> john = new ArrayList<>();
        for (int i = 0; i <= 21; i++) john.add("Chapter " + i);

        // Acts (28 chapters)
        List<String> acts = new ArrayList<>();
        for (int i = 0; i <= 28; i++) acts.add("Chapter " + i);

        // Romans (16 chapters)
        List<String> romans = new ArrayList<>();
        for (int i = 0; i <= 16; i++) romans.add("Chapter " + i);

        // 1 Corinthians (16 chapters)
        List<String> firstCorinthians = new ArrayList<>();
        for (int i = 0; i <= 16; i++) firstCorinthians.add("Chapter " + i);

        // 2 Corinthians (13 chapters)
        List<String> secondCorinthians = new ArrayList<>();
        for (int i = 0; i <= 13; i++) secondCorinthians.add("Chapter " + i);

        // Galatians (6 chapters)
        List<String> galatians = new ArrayList<>();
        for (int i = 0; i <= 6; i++) galatians.add("Chapter " + i);

        // Ephesians (6 chapters)
        List<String> ephesians = new ArrayList<>();
        for (int i = 0; i <= 6; i++) ephesians.add("Chapter " + i);

        // Philippians (4 chapters)
        List<String> philippians = new ArrayList<>();
        for (int i = 0; i <= 4; i++) philippians.add("Chapter " + i);

        // Colossians (4 chapters)
        List<String> colossians = new ArrayList<>();
        for (int i = 0; i <= 4; i++) colossians.add("Chapter " + i);

        // 1 Thessalonians (5 chapters)
        List<String> firstThessalonians = new ArrayList<>();
        for (int i = 0; i <= 5; i++) firstThessalonians.add("Chapter " + i);

        // 2 Thessalonians (3 chapters)
        List<String> secondThessalonians = new ArrayList<>();
        for (int i = 0; i <= 3; i++) secondThessalonians.add("Chapter " + i);

        // 1 Timothy (6 chapters)
        List<String> firstTimothy = new ArrayList<>();
        for (int i = 0; i <= 6; i++) firstTimothy.add("Chapter " + i);

        // 2 Timothy (4 chapters)
        List<String> secondTimothy = new ArrayList<>();
        for (int i = 0; i <= 4; i++) secondTimothy.add("Chapter " + i);

        // Titus (3 chapters)
        List<String> titus = new ArrayList<>();
        for (int i = 0; i <= 3; i++) titus.add("Chapter " + i);

        // Philemon (1 chapter)
        List<String> philemon = new ArrayList<>();
        for (int i = 0; i <= 1; i++) philemon.add("Chapter " + i);

        // Hebrews (13 chapters)
        List<String> hebrews = new ArrayList<>();
        for (int i = 0; i <= 13; i++) hebrews.add("Chapter " + i);

        // James (5 chapters)
        List<String> james = new ArrayList<>();
        for (int i = 0; i <= 5; i++) james.add("Chapter " + i);

        // 1 Peter (5 chapters)
        List<String> firstPeter = new ArrayList<>();
        for (int i = 0; i <= 5; i++) firstPeter.add("Chapter " + i);

        // 2 Peter (3 chapters)
        List<String> secondPeter = new ArrayList<>();
        for (int i = 0; i <= 3; i++) secondPeter.add("Chapter " + i);

        // 1 John (5 chapters)
        List<String> firstJohn = new ArrayList<>();
        for (int i = 0; i <= 5; i++) firstJohn.add("Chapter " + i);

        // 2 John (1 chapter)
        List<String> secondJohn = new ArrayList<>();
        for (int i = 0; i <= 1; i++) secondJohn.add("Chapter " + i);

        // 3 John (1 chapter)
        List<String> thirdJohn = new ArrayList<>();
        for (int i = 0; i <= 1; i++) thirdJohn.add("Chapter " + i);

        // Jude (1 chapter)
        List<String> jude = new ArrayList<>();
        for (int i = 0; i <= 1; i++) jude.add("Chapter " + i);

        // Revelation (22 chapters)
        List<String> revelation = new ArrayList<>();
        for (int i = 0; i <= 22; i++) revelation.add("Chapter " + i);

        // Adding all books to the LinkedHashMap
        bibleBooks.put("Genesis", genesis);
        bibleBooks.put("Exodus", exodus);
        bibleBooks.put("Leviticus", leviticus);
        bibleBooks.put("Numbers", numbers);
        bibleBooks.put("Deuteronomy", deuteronomy);
        bibleBooks.put("Joshua", joshua);
        bibleBooks.put("Judges", judges);
        bibleBooks.put("Ruth", ruth);
        bibleBooks.put("1 Samuel", firstSamuel);
        bibleBooks.put("2 Samuel", secondSamuel);
        bibleBooks.put("1 Kings", firstKings);
        bibleBooks.put("2 Kings", secondKings);
        bibleBooks.put("1 Chronicles", firstChronicles);
        bibleBooks.put("2 Chronicles", secondChronicles);
        bibleBooks.put("Ezra", ezra);
        bibleBooks.put("Nehemiah", nehemiah);
        bibleBooks.put("Esther", esther);
        bibleBooks.put("Job", job);
        // Psalms is the 19th key put, so it sits at zero-based position 18 when iterating.
        bibleBooks.put("Psalms", psalms);
        bibleBooks.put("Proverbs", proverbs);
        bibleBooks.put("Ecclesiastes", ecclesiastes);
        bibleBooks.put("Song of Solomon", songOfSolomon);
        bibleBooks.put("Isaiah", isaiah);
        bibleBooks.put("Jeremiah", jeremiah);
        bibleBooks.put("Lamentations", lamentations);
        bibleBooks.put("Ezekiel", ezekiel);
        bibleBooks.put("Daniel", daniel);
        bibleBooks.put("Hosea", hosea);
        bibleBooks.put("Joel", joel);
        bibleBooks.put("Amos", amos);
        bibleBooks.put("Obadiah", obadiah);
        bibleBooks.put("Jonah", jonah);
        bibleBooks.put("Micah", micah);
        bibleBooks.put("Nahum", nahum);
        bibleBooks.put("Habakkuk", habakkuk);
        bibleBooks.put("Zephaniah", zephaniah);
        bibleBooks.put("Haggai", haggai);
        bibleBooks.put("Zechariah", zechariah);
        bibleBooks.put("Malachi", malachi);
        // Matthew is the 40th key put, after the 39 keys from Genesis to Malachi, so it sits at
        // zero-based position 39 in iteration order.
        bibleBooks.put("Matthew", matthew);
        bibleBooks.put("Mark", mark);
        bibleBooks.put("Luke", luke);
        bibleBooks.put("John", john);
        bibleBooks.put("Acts", acts);
        bibleBooks.put("Romans", romans);
        bibleBooks.put("1 Corinthians", firstCorinthians);
        bibleBooks.put("2 Corinthians", secondCorinthians);
        bibleBooks.put("Galatians", galatians);
        bibleBooks.put("Ephesians", ephesians);
        bibleBooks.put("Philippians", philippians);
        bibleBooks.put("Colossians", colossians);
        bibleBooks.put("1 Thessalonians", firstThessalonians);
        bibleBooks.put("2 Thessalonians", secondThessalonians);
        bibleBooks.put("1 Timothy", firstTimothy);
        bibleBooks.put("2 Timothy", secondTimothy);
        bibleBooks.put("Titus", titus);
        bibleBooks.put("Philemon", philemon);
        bibleBooks.put("Hebrews", hebrews);
        bibleBooks.put("James", james);
        bibleBooks.put("1 Peter", firstPeter);
        bibleBooks.put("2 Peter", secondPeter);
        bibleBooks.put("1 John", firstJohn);
        bibleBooks.put("2 John", secondJohn);
        bibleBooks.put("3 John", thirdJohn);
        bibleBooks.put("Jude", jude);
        // Revelation is the 66th and last key put, so it comes last when iterating unless a caller
        // adds more keys to the returned map.
        bibleBooks.put("Revelation", revelation);

        // The map is returned as the concrete LinkedHashMap under a HashMap reference, so a cast
        // back to LinkedHashMap succeeds. New keys a caller puts go after Revelation, and the
        // lists are the same objects held in the map.
        return bibleBooks;
    }
}
