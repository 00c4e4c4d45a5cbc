package io.github.melrivel.library;

import java.time.Instant;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A README document entry in the library.
 * Tracks both the document content and its metadata (tags, favorited status, folder).
 */
public class BookEntry {

	private final String id;
	private String title;
	private String author;
	private String content;
	private String bookType; // "Journal", "Project Notes", etc.
	private final Set<String> tags;
	private final Instant created;
	private Instant lastModified;
	private boolean favorited;
	private String templateId;   // Which template was used (empty = custom)
	private String templateName; // Human-readable template name
	private String description;  // Short description/summary
	private boolean archived;
	private String folderId;     // Which folder this book belongs to (null = root)
	private Instant lastOpened;  // Last time this book was read/opened
	private int version;         // Version number incremented on meaningful changes

	/**
	 * Create a new book entry.
	 *
	 * @param title   Document title
	 * @param author  Document author
	 * @param content Document content
	 */
	public BookEntry(String title, String author, String content) {
		// Every entry gets a random UUID. copy() produces a new one too.
		this(UUID.randomUUID().toString(), title, author, content, Instant.now(), Instant.now());
	}

	/**
	 * Create a book entry with a stored id and dates, as the library loads it.
	 *
	 * @param id           Stored id
	 * @param title        Document title
	 * @param author       Document author
	 * @param content      Document content
	 * @param created      Creation time
	 * @param lastModified Last modification time
	 */
	public BookEntry(String id, String title, String author, String content, Instant created, Instant lastModified) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.content = content;
		this.bookType = "journal";
		this.tags = new HashSet<>();
		this.created = created;
		this.lastModified = lastModified;
		this.favorited = false;
		this.templateId = "";
		this.templateName = "";
		this.description = "";
		this.archived = false;
		this.folderId = null;
		this.lastOpened = Instant.now();
		// Versions start at 1 and change only through setVersion or incrementVersion.
		this.version = 1;
	}

	// ── Getters ───────────────────────────────────────────────────────

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getAuthor() { return author; }
	public String getContent() { return content; }
	public String getBookType() { return bookType; }
	/**
	 * The returned view is read-only but reflects later addTag and removeTag calls.
	 */
	public Set<String> getTags() { return Collections.unmodifiableSet(tags); }
	public Instant getCreated() { return created; }
	public Instant getLastModified() { return lastModified; }
	public boolean isFavorited() { return favorited; }
	public String getTemplateId() { return templateId; }
	public String getTemplateName() { return templateName; }
	public String getDescription() { return description; }
	public boolean isArchived() { return archived; }
	public String getFolderId() { return folderId; }
	public Instant getLastOpened() { return lastOpened; }
	public int getVersion() { return version; }

	// ── Setters ───────────────────────────────────────────────────────

	public void setTitle(String title) {
		this.title = title;
		// Only title, author, content and incrementVersion refresh lastModified. The other setters
		// leave it unchanged.
		markModified();
	}

	public void setAuthor(String author) {
		this.author = author;
		markModified();
	}

	public void setContent(String content) {
		this.content = content;
		markModified();
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setLastOpened(Instant lastOpened) {
		this.lastOpened = lastOpened;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	// ── Tag management ────────────────────────────────────────────────

	public void addTag(String tag) {
		// Tags are lowercased and trimmed on add, remove and lookup, so " Lore" and "lore" are the
		// same tag. A null tag throws.
		tags.add(tag.toLowerCase().trim());
	}

	public void removeTag(String tag) {
		tags.remove(tag.toLowerCase().trim());
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag.toLowerCase().trim());
	}

	/**
	 * Mark this book as opened (read).
	 * Updates the lastOpened timestamp.
	 */
	public void markOpened() {
		this.lastOpened = Instant.now();
	}

	/**
	 * Increment the version number (for meaningful edits).
	 */
	public void incrementVersion() {
		// setContent never bumps the version. Callers decide which edits count.
		this.version++;
		markModified();
	}

	// ── Helpers ───────────────────────────────────────────────────────

	/**
	 * Get the length of the content in characters.
	 */
	public int getContentLength() {
		return content != null ? content.length() : 0;
	}

	/**
	 * Get a preview of the content (first N characters).
	 *
	 * @param maxLength Maximum characters to return
	 * @return Preview string
	 */
	public String getPreview(int maxLength) {
		if (content == null || content.isEmpty()) return "";
		// Markdown characters, including '-' and '|', are stripped before the length check: "# Hi
		// **there**" becomes "Hi there". A truncated result is maxLength plus three characters.
		String plain = content.replaceAll("[#*_~`>\\-|]", "").trim();
		if (plain.length() <= maxLength) return plain;
		return plain.substring(0, maxLength) + "...";
	}

	/**
	 * Create a copy of this entry with a new ID and fresh timestamps.
	 */
	public BookEntry copy() {
		// The constructor gives the copy a new id and fresh created, lastModified and lastOpened
		// times. Everything else, including version, is copied, and tags go into the copy's own
		// set.
		BookEntry copy = new BookEntry(this.title, this.author, this.content);
		copy.bookType = this.bookType;
		copy.tags.addAll(this.tags);
		copy.favorited = this.favorited;
		copy.templateId = this.templateId;
		copy.templateName = this.templateName;
		copy.description = this.description;
		copy.archived = this.archived;
		copy.folderId = this.folderId;
		copy.version = this.version;
		return copy;
	}

	private void markModified() {
		this.lastModified = Instant.now();
	}
}
