/*
 * Finds a query in a string, either as a regex or as plain text with optional case folding and a
 * whole-word check, and returns matches as SearchResult ranges. The options live in fields set
 * through setters, where a null string becomes empty. findNext, findPrevious, the replace methods
 * and getMatchCount each rerun findAll on the content they are given, so results always follow the
 * current settings. currentMatch, set by the two find methods, is an index into that list and is
 * what replaceCurrent uses.
 */
package io.github.melrivel.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search and replace engine for the editor.
 * Supports regex and case-sensitive search.
 */
public class SearchReplaceEngine {

    private String searchQuery;
    private String replaceText;
    private boolean caseSensitive;
    private boolean wholeWord;
    private boolean useRegex;
    /**
     * An index into findAll's list, not a text offset, with -1 meaning none; if content or
     * settings change between a find and a replace, it can point at a different match.
     */
    private int currentMatch;

    public record SearchResult(int start, int end, String matchedText) {
        public SearchResult {
            if (start < 0) throw new IllegalArgumentException("start must be >= 0");
            if (end < start) throw new IllegalArgumentException("end must be >= start");
            // A null text is stored as empty, so callers never see null here.
            if (matchedText == null) matchedText = "";
        }
        public int length() { return end - start; }
    }

    public SearchReplaceEngine() {
        this.searchQuery = "";
        this.replaceText = "";
        this.caseSensitive = false;
        this.wholeWord = false;
        this.useRegex = false;
        this.currentMatch = -1;
    }

    /**
     * Finds all matches in the given content.
     */
    public List<SearchResult> findAll(String content) {
        List<SearchResult> results = new ArrayList<>();
        // With an empty query or content the list is empty, so the find methods return null and
        // counts are 0.
        if (searchQuery == null || searchQuery.isEmpty() || content == null || content.isEmpty()) {
            return results;
        }

        if (useRegex) {
            try {
                // In regex mode the query is used verbatim, and whole-word wraps it, as a group, in
                // \b. An invalid pattern fails at compile and is caught below.
                String patternStr = wholeWord ? "\\b(?:" + searchQuery + ")\\b" : searchQuery;
                Pattern pattern = caseSensitive
                    ? Pattern.compile(patternStr)
                    : Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(content);

                while (matcher.find()) {
                    results.add(new SearchResult(matcher.start(), matcher.end(), matcher.group()));
                }
            } catch (Exception e) {
                // Invalid regex, return what was found so far
            }
        } else {
            // Plain-text mode folds both strings to lower case only when case is ignored; the
            // reported text is always cut from the original content.
            String searchContent = caseSensitive ? content : content.toLowerCase();
            String searchFor = caseSensitive ? searchQuery : searchQuery.toLowerCase();

            int index = 0;
            while ((index = searchContent.indexOf(searchFor, index)) != -1) {
                if (wholeWord) {
                    // Boundaries are tested on the original content: "cat" matches in "cat's",
                    // since an apostrophe is not a letter, but not in "cats".
                    if (isWholeWord(content, index, searchFor.length())) {
                        results.add(new SearchResult(index, index + searchFor.length(),
                            content.substring(index, index + searchFor.length())));
                    }
                } else {
                    results.add(new SearchResult(index, index + searchFor.length(),
                        content.substring(index, index + searchFor.length())));
                }
                // Advances by one, not by the match length, so overlapping matches are all found:
                // "aa" in "aaa" gives starts 0 and 1.
                index++;
            }
        }

        return results;
    }

    private boolean isWholeWord(String content, int start, int length) {
        // An underscore counts as a boundary here, unlike regex \b, so plain and regex whole-word
        // searches can differ on names such as "a_b".
        boolean leftBoundary = start == 0 || !Character.isLetterOrDigit(content.charAt(start - 1));
        int end = start + length;
        boolean rightBoundary = end >= content.length() || !Character.isLetterOrDigit(content.charAt(end));
        return leftBoundary && rightBoundary;
    }

    /**
     * Finds the next match after the specified offset.
     */
    public SearchResult findNext(String content, int fromOffset) {
        List<SearchResult> results = findAll(content);
        // Results are in ascending start order, so this returns the first match starting at or
        // after fromOffset, else wraps to the first match.
        for (SearchResult result : results) {
            if (result.start() >= fromOffset) {
                currentMatch = results.indexOf(result);
                return result;
            }
        }
        // Wrap around
        if (!results.isEmpty()) {
            currentMatch = 0;
            return results.get(0);
        }
        return null;
    }

    /**
     * Finds the previous match before the specified offset.
     */
    public SearchResult findPrevious(String content, int fromOffset) {
        List<SearchResult> results = findAll(content);
        for (int i = results.size() - 1; i >= 0; i--) {
            // A match must end at or before fromOffset, so a match the offset falls inside is
            // passed over.
            if (results.get(i).end() <= fromOffset) {
                currentMatch = i;
                return results.get(i);
            }
        }
        // Wrap around
        if (!results.isEmpty()) {
            currentMatch = results.size() - 1;
            return results.get(results.size() - 1);
        }
        return null;
    }

    /**
     * Replaces all matches in the buffer.
     * Returns the number of replacements made.
     */
    public int replaceAll(DocumentBuffer buffer) {
        String content = buffer.getContent();
        List<SearchResult> results = findAll(content);
        int replacements = 0;
        StringBuilder sb = new StringBuilder(content);
        // offset is the running length change. Replacing "cat" with "dog!" in "cat cat": the first
        // match adds 1, so the second, found at 4..7, is replaced at 5..8.
        int offset = 0;
        int lastEnd = 0;

        for (SearchResult result : results) {
            // A match overlapping a replaced one is skipped, so "aa" in "aaa" is replaced once.
            if (result.start() < lastEnd) continue;
            lastEnd = result.end();
            int start = result.start() + offset;
            int end = result.end() + offset;
            // The replacement is inserted literally, even in regex mode, so group references such
            // as $1 are not expanded.
            sb.replace(start, end, replaceText);
            offset += replaceText.length() - (end - start);
            replacements++;
        }

        // The buffer is rewritten in one step, even when nothing was replaced.
        buffer.setContent(sb.toString());
        return replacements;
    }

    /**
     * Replaces the currently selected match.
     * Returns 1 if a replacement was made, 0 otherwise.
     */
    public int replaceCurrent(DocumentBuffer buffer) {
        String content = buffer.getContent();
        List<SearchResult> results = findAll(content);

        // Needs a prior findNext or findPrevious; an index out of range, including -1, replaces
        // nothing.
        if (currentMatch >= 0 && currentMatch < results.size()) {
            SearchResult result = results.get(currentMatch);
            // currentMatch is left unchanged, so a second call replaces whatever match now sits at
            // that index.
            buffer.replace(result.start(), result.end(), replaceText);
            return 1;
        }
        return 0;
    }

    // ─── Getters/Setters ─────────────────────────────────────────────────────

    public void setSearchQuery(String query) {
        this.searchQuery = query != null ? query : "";
    }

    public void setReplaceText(String text) {
        this.replaceText = text != null ? text : "";
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public void setWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    public void setUseRegex(boolean useRegex) {
        this.useRegex = useRegex;
    }

    public String getSearchQuery() { return searchQuery; }
    /**
     * Counts overlapping plain-text matches separately, whereas replaceAll skips overlaps, so the
     * two numbers can differ.
     */
    public int getMatchCount(String content) { return findAll(content).size(); }
}
