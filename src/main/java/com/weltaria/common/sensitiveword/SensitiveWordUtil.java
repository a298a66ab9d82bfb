/*
 * Loads the word list once from the assets, lower-cased and trimmed, and matches each word as a
 * substring of the lower-cased text. Results keep the list's order with duplicates merged.
 */
package com.weltaria.common.sensitiveword;

import com.weltaria.common.UserAppHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the words of assets/sensitive_words.txt (one a line) in a text, ignoring case.
 */
public class SensitiveWordUtil {

    private static List<String> words;

    public static Set<String> getSensitiveWord(String content) {
        Set<String> found = new LinkedHashSet<>();
        if (content == null) {
            return found;
        }
        // Locale.ROOT keeps lower-casing stable in every locale; with the Turkish locale, for
        // example, "I" would not become "i".
        String text = content.toLowerCase(Locale.ROOT);
        for (String word : getWords()) {
            // This is a plain substring test, so the word "ass" is also found inside "class".
            if (text.contains(word)) {
                found.add(word);
            }
        }
        return found;
    }

    /**
     * Synchronized so that two first calls cannot both load the file. After that the same list is
     * returned unchanged.
     */
    private static synchronized List<String> getWords() {
        if (words == null) {
            // The list is set before reading, so a failed read leaves it empty or partly filled,
            // and it is never reloaded.
            words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    UserAppHelper.curApp().getAssets().open("sensitive_words.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped; an empty word would match every text.
                    if (!line.trim().isEmpty()) {
                        words.add(line.trim().toLowerCase(Locale.ROOT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return words;
    }
}
