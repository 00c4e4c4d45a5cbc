package io.github.melrivel.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Manages virtual folder organization for README documents.
 *
 * Folders are just in-memory string mappings (bookId -> folderId).
 * Folder names are also stored as strings.
 * Default folders are pre-populated.
 *
 * Folder structure:
 *   - Default folders: Projects, Research, Lore, Blueprints, Server Docs, etc.
 *   - Each book can be assigned to exactly one folder (or none = root/unsorted)
 */
public class FolderManager {

	/** Folder metadata: id -> folder */
	private final Map<String, Folder> folders = new HashMap<>();

	/** Mapping: book ID -> folder ID */
	private final Map<String, String> bookFolders = new HashMap<>();

	/**
	 * A folder with an ID and display name.
	 */
	public static class Folder {
		private final String id;
		private String name;
		private String parentId;

		Folder(String id, String name, String parentId) {
			this.id = id;
			this.name = name;
			this.parentId = parentId;
		}

		public String getId() { return id; }
		public String getName() { return name; }
		public String getParentId() { return parentId; }
	}

	/**
	 * Every instance starts with the ten root-level folders below.
	 */
	public FolderManager() {
		createDefaultFolders();
	}

	private void createDefaultFolders() {
		createFolder("projects", "Projects", null);
		createFolder("research", "Research", null);
		createFolder("lore", "Lore", null);
		createFolder("blueprints", "Blueprints", null);
		createFolder("server_docs", "Server Docs", null);
		createFolder("journal", "Personal Journal", null);
		createFolder("recipes", "Recipes", null);
		createFolder("tutorials", "Tutorials", null);
		createFolder("archived", "Archived", null);
		createFolder("drafts", "Drafts", null);
	}

	// ── Folder CRUD ──────────────────────────────────────────────────

	/**
	 * Create a new folder.
	 *
	 * @param id       Folder ID (auto-generated if null)
	 * @param name     Display name
	 * @param parentId Parent folder ID (null = root-level)
	 * @return The new folder
	 */
	public Folder createFolder(String id, String name, String parentId) {
		// An existing id is overwritten. The old folder object is replaced, and books assigned to
		// that id stay assigned to the new one.
		Folder folder = new Folder(
				id != null ? id : UUID.randomUUID().toString(),
				name,
				parentId
		);
		folders.put(folder.id, folder);
		return folder;
	}

	/**
	 * Delete a folder. If it has children, they will be moved to root.
	 *
	 * @param id Folder ID to delete
	 */
	public void deleteFolder(String id) {
		// Move children to root
		folders.values().stream()
				.filter(f -> id.equals(f.parentId))
				.forEach(f -> f.parentId = null);

		// Remove the folder
		folders.remove(id);

		// Unassign books in this folder
		bookFolders.entrySet().removeIf(e -> e.getValue().equals(id));
	}

	/**
	 * Rename a folder.
	 *
	 * @param id     Folder ID
	 * @param newName New display name
	 */
	public void renameFolder(String id, String newName) {
		Folder folder = folders.get(id);
		if (folder != null) {
			// Unknown ids are ignored silently.
			folder.name = newName;
		}
	}

	/**
	 * Get a folder by ID.
	 */
	public Folder getFolder(String id) {
		return folders.get(id);
	}

	/**
	 * Get a folder by name (first match).
	 */
	public Folder getFolderByName(String name) {
		// When names collide case-insensitively, HashMap iteration order decides which folder is
		// returned.
		return folders.values().stream()
				.filter(f -> f.name.equalsIgnoreCase(name))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Get all root-level folders (no parent).
	 */
	public List<Folder> getRootFolders() {
		// Sorted by name ignoring case. The returned list is unmodifiable.
		return folders.values().stream()
				.filter(f -> f.parentId == null)
				.sorted((a, b) -> a.name.compareToIgnoreCase(b.name))
				.toList();
	}

	/**
	 * Get all child folders of a parent.
	 */
	public List<Folder> getChildFolders(String parentId) {
		// parentId must be non-null. Use getRootFolders for the top level.
		return folders.values().stream()
				.filter(f -> parentId.equals(f.parentId))
				.sorted((a, b) -> a.name.compareToIgnoreCase(b.name))
				.toList();
	}

	/**
	 * Get all folders.
	 */
	public List<Folder> getAllFolders() {
		// A snapshot of the folder set. Later additions or removals do not change it, though the
		// folder objects are shared.
		return List.copyOf(folders.values());
	}

	// ── Book <-> Folder assignment ────────────────────────────────────

	/**
	 * Get the folder ID a book is assigned to.
	 *
	 * @param bookId Book ID
	 * @return Folder ID, or null if unassigned (root)
	 */
	public String getBookFolder(String bookId) {
		return bookFolders.get(bookId);
	}

	/**
	 * Assign a book to a folder.
	 *
	 * @param bookId    Book ID
	 * @param folderId  Folder ID (null = unassign, make it unsorted)
	 */
	public void setBookFolder(String bookId, String folderId) {
		// Assignments only ever point at existing folders. A null or unknown id clears the book's
		// assignment instead of being stored.
		if (folderId != null && folders.containsKey(folderId)) {
			bookFolders.put(bookId, folderId);
		} else {
			// Null or unknown folder ID - remove assignment
			bookFolders.remove(bookId);
		}
	}

	/**
	 * Get all book IDs in a specific folder.
	 */
	public List<String> getBooksInFolder(String folderId) {
		// folderId must be non-null, and the order of the returned ids is unspecified.
		return bookFolders.entrySet().stream()
				.filter(e -> folderId.equals(e.getValue()))
				.map(Map.Entry::getKey)
				.toList();
	}

	/**
	 * Move a book to another folder (null = unassign).
	 */
	public void moveBook(String bookId, String targetFolderId) {
		setBookFolder(bookId, targetFolderId);
	}

	/**
	 * Get the full path of a folder (e.g., "Projects/Game Dev/Diary").
	 */
	public String getFolderPath(String folderId) {
		List<String> path = new ArrayList<>();
		Folder current = folders.get(folderId);
		// Walks up through parentId: "Diary" under "Game Dev" under "Projects" gives
		// "Projects/Game Dev/Diary". A missing parent ends the walk with a partial path, an
		// unknown id gives "", and parent links must not form a cycle or this never ends.
		while (current != null) {
			path.add(current.name);
			current = current.parentId != null ? folders.get(current.parentId) : null;
		}
		Collections.reverse(path);
		return String.join("/", path);
	}

	/**
	 * Check if a folder is empty (no books and no child folders).
	 */
	public boolean isEmpty(String folderId) {
		// An unknown folder id counts as empty.
		return getBooksInFolder(folderId).isEmpty()
				&& getChildFolders(folderId).isEmpty();
	}
}
