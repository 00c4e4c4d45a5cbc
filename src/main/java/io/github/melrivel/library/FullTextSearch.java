package io.github.melrivel.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-text search engine for README documents.
 *
 * Ranks results by logarithmic term frequency.
 * - Tokenizes queries and documents
 * - Supports boolean AND search
 */
public class FullTextSearch {

	/** Document content map: document ID -> content */
	private final Map<String, String> documentContents = new HashMap<>();

	/** Term frequency per document: document ID -> (term -> count) */
	private final Map<String, Map<String, Integer>> termFrequencies = new HashMap<>();

	/**
	 * Index a document for full-text search.
	 *
	 * @param documentId The document's unique ID
	 * @param content    The document content to index
	 */
	public void index(String documentId, String content) {
		// Null id or content is ignored. Re-indexing an id replaces both its content and its term
		// counts.
		if (documentId == null || content == null) return;

		// Store raw content
		documentContents.put(documentId, content);

		// Build term frequencies
		Map<String, Integer> frequencies = new HashMap<>();
		// Counts whole tokens: "the cat, the hat" gives the=2, cat=1, hat=1.
		String[] terms = tokenize(content);
		for (String term : terms) {
			frequencies.merge(term, 1, Integer::sum);
		}
		termFrequencies.put(documentId, frequencies);
	}

	/**
	 * Remove a document from the index.
	 */
	public void remove(String documentId) {
		documentContents.remove(documentId);
		termFrequencies.remove(documentId);
	}

	/**
	 * Clear all indexed content.
	 */
	public void clear() {
		documentContents.clear();
		termFrequencies.clear();
	}

	/**
	 * Search for documents matching the query.
	 *
	 * @param query  Search query (terms combined with AND)
	 * @param maxResults Maximum number of results to return
	 * @return List of matching results, ranked by relevance
	 */
	public List<SearchResult> search(String query, int maxResults) {
		return search(query, maxResults, false, false);
	}

	/**
	 * Search with advanced options.
	 *
	 * @param query       Search query
	 * @param maxResults  Maximum number of results
	 * @param wholeWord   Match whole words only
	 * @param fuzzy       Enable fuzzy matching (subsequence)
	 * @return Ranked list of search results
	 */
	public List<SearchResult> search(String query, int maxResults, boolean wholeWord, boolean fuzzy) {
		if (query == null || query.isBlank()) return List.of();

		String[] queryTerms = tokenize(query);
		if (queryTerms.length == 0) return List.of();

		// Find documents containing all query terms
		List<SearchResult> results = new ArrayList<>();

		for (Map.Entry<String, String> entry : documentContents.entrySet()) {
			String docId = entry.getKey();
			String content = entry.getValue();
			String lowerContent = content.toLowerCase();

			boolean matches = true;
			double score = 0.0;

			// Fuzzy takes precedence when both flags are set. Every term must match, and the first
			// miss rejects the document.
			for (String term : queryTerms) {
				if (fuzzy) {
					if (!fuzzyMatch(lowerContent, term)) {
						matches = false;
						break;
					}
					// Each fuzzy term adds a flat 0.5 regardless of how often it occurs.
					score += 0.5; // Lower score for fuzzy matches
				} else if (wholeWord) {
					if (!containsWholeWord(lowerContent, term)) {
						matches = false;
						break;
					}
					// Each whole-word term adds a flat 1.0.
					score += 1.0;
				} else {
					if (!lowerContent.contains(term)) {
						matches = false;
						break;
					}
					// The match is a substring test, but the score counts only whole tokens, so
					// "craft" matches "minecraft" yet scores 0.
					score += calculateTermScore(docId, term);
				}
			}

			// A document whose terms all match only as substrings therefore scores 0 and is left
			// out.
			if (matches && score > 0) {
				// Extract a snippet for preview
				String snippet = extractSnippet(content, queryTerms[0], 80);
				// The snippet is built around the first query term only.
				results.add(new SearchResult(docId, score, snippet));
			}
		}

		// Sort by score (descending)
		results.sort((a, b) -> Double.compare(b.score, a.score));

		// Limit results
		if (results.size() > maxResults) {
			// List.sort is stable, so equal scores keep HashMap iteration order. The trimmed
			// result is a view of the sorted list.
			results = results.subList(0, maxResults);
		}

		return results;
	}

	/**
	 * Search with up to 50 results.
	 */
	public List<SearchResult> search(String query, boolean wholeWord, boolean fuzzy) {
		return search(query, 50, wholeWord, fuzzy);
	}

	/**
	 * Search with defaults (50 results, no whole word, no fuzzy).
	 */
	public List<SearchResult> search(String query) {
		return search(query, 50, false, false);
	}

	// ── Helper methods ───────────────────────────────────────────────

	/**
	 * Check if text contains a whole word (not just substring).
	 */
	private boolean containsWholeWord(String text, String word) {
		// Simple word boundary check using split
		String[] words = text.split("[^a-z0-9]");
		// The text arrives lowercased, so only lowercase ASCII letters and digits count as word
		// characters: "lore-book" contains "lore" and "book".
		for (String w : words) {
			if (w.equals(word)) return true;
		}
		return false;
	}

	/**
	 * Simple fuzzy match (subsequence).
	 */
	private boolean fuzzyMatch(String text, String search) {
		int si = 0;
		// Matches when the characters of search appear in order, not necessarily adjacent: "mcft"
		// matches "minecraft". An empty search always matches.
		for (int i = 0; i < text.length() && si < search.length(); i++) {
			if (text.charAt(i) == search.charAt(si)) {
				si++;
			}
		}
		return si == search.length();
	}

	/**
	 * Score a term in a document.
	 * Uses raw frequency with logarithmic scaling.
	 */
	private double calculateTermScore(String documentId, String term) {
		Map<String, Integer> frequencies = termFrequencies.get(documentId);
		if (frequencies == null) return 0;

		Integer freq = frequencies.get(term);
		// log1p damps repetition: one occurrence scores about 0.69, three about 1.39, a hundred
		// about 4.62.
		return freq != null ? Math.log1p(freq) : 0.0;
	}

	/**
	 * Calculate overall document score from multiple query terms.
	 */
	private double calculateScore(String documentId, String[] queryTerms) {
		Map<String, Integer> frequencies = termFrequencies.get(documentId);
		if (frequencies == null || frequencies.isEmpty()) return 0;

		double score = 0.0;
		for (String term : queryTerms) {
			Integer freq = frequencies.get(term);
			if (freq != null) {
				// Logarithmic term frequency
				score += Math.log1p(freq);
			}
		}
		return score;
	}

	/**
	 * Tokenize text into lowercase words.
	 */
	private String[] tokenize(String text) {
		if (text == null || text.isEmpty()) return new String[0];
		// Lowercases first, then turns every character that is not an ASCII letter, digit or
		// whitespace into a space, so "don't" gives "don" and "t".
		return text.toLowerCase()
				.replaceAll("[^a-zA-Z0-9\\s]", " ")
				.split("\\s+");
	}

	/**
	 * Extract a snippet of text around the first occurrence of a term.
	 */
	private String extractSnippet(String content, String term, int maxLength) {
		if (content == null || term == null) return "";

		int index = content.toLowerCase().indexOf(term.toLowerCase());
		// Fuzzy terms may not occur literally. In that case the first 80 characters are shown
		// instead.
		if (index == -1) {
			// Return beginning of content
			return content.length() > maxLength
					? content.substring(0, maxLength) + "..."
					: content;
		}

		// Up to 40 characters on each side. A 5-char match at index 100 in 500 characters shows 60
		// to 145 with "..." at both ends.
		int start = Math.max(0, index - 40);
		int end = Math.min(content.length(), index + term.length() + 40);

		StringBuilder snippet = new StringBuilder();
		if (start > 0) snippet.append("...");
		snippet.append(content, start, end);
		if (end < content.length()) snippet.append("...");

		return snippet.toString();
	}

	// ── Stats ─────────────────────────────────────────────────────────

	public int getDocumentCount() {
		return documentContents.size();
	}

	public boolean isIndexed(String documentId) {
		return documentContents.containsKey(documentId);
	}

	// ── Inner class ───────────────────────────────────────────────────

	/**
	 * Search result with relevance score.
	 */
	public record SearchResult(String documentId, double score, String snippet) {
		public SearchResult {
			// A null id is rejected, and a null snippet is stored as "".
			if (documentId == null) throw new IllegalArgumentException("documentId must not be null");
			if (snippet == null) snippet = "";
		}
	}
}
