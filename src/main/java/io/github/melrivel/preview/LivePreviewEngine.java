package io.github.melrivel.preview;

import io.github.melrivel.markdown.MarkdownProcessor;
import io.github.melrivel.renderer.RenderedPage;

import java.util.List;
import java.util.function.Consumer;

/**
 * Live preview engine that processes Markdown and keeps the latest processed document.
 */
public class LivePreviewEngine {

    private final MarkdownProcessor processor;
    private MarkdownProcessor.ProcessedDocument currentDocument;
    private Consumer<MarkdownProcessor.ProcessedDocument> onUpdate;
    private boolean autoUpdate;
    /**
     * Stored and clamped here but never waited on inside this class; update always processes
     * immediately.
     */
    private int updateDelay; // Milliseconds

    public LivePreviewEngine(MarkdownProcessor processor) {
        this.processor = processor;
        this.currentDocument = null;
        this.autoUpdate = true;
        this.updateDelay = 200; // 200ms default delay
    }

    public LivePreviewEngine() {
        this(new MarkdownProcessor());
    }

    /**
     * Process Markdown source and update the preview.
     */
    public MarkdownProcessor.ProcessedDocument update(String markdownSource) {
        // The stored document is replaced on every call, whether or not the callback fires.
        currentDocument = processor.process(markdownSource);

        // autoUpdate only gates the callback; with it off, the source is still processed and
        // returned.
        if (onUpdate != null && autoUpdate) {
            onUpdate.accept(currentDocument);
        }

        return currentDocument;
    }

    /**
     * Force a re-render of the current document.
     */
    public void refresh() {
        if (currentDocument != null) {
            // Re-processes the stored raw source and notifies again under the same rule; does
            // nothing before the first update.
            update(currentDocument.rawMarkdown());
        }
    }

    /**
     * Get the current rendered pages.
     */
    public List<RenderedPage> getPages() {
        // Before any update these getters return an empty list, 0 or "" instead of null.
        if (currentDocument == null) {
            return List.of();
        }
        return currentDocument.pages();
    }

    /**
     * Get the current page count.
     */
    public int getPageCount() {
        if (currentDocument == null) {
            return 0;
        }
        return currentDocument.pageCount();
    }

    /**
     * Get the plain text content.
     */
    public String getPlainText() {
        if (currentDocument == null) {
            return "";
        }
        return currentDocument.plainText();
    }

    /**
     * Set a callback for when the preview is updated.
     */
    public void setOnUpdate(Consumer<MarkdownProcessor.ProcessedDocument> callback) {
        this.onUpdate = callback;
    }

    /**
     * Enable or disable auto-update.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * Check if auto-update is enabled.
     */
    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * Set the update delay in milliseconds.
     */
    public void setUpdateDelay(int delayMs) {
        // Floor of 50 ms: setUpdateDelay(10) or a negative value stores 50.
        this.updateDelay = Math.max(50, delayMs);
    }

    /**
     * Get the update delay.
     */
    public int getUpdateDelay() {
        return updateDelay;
    }

    /**
     * Get the current processed document.
     */
    public MarkdownProcessor.ProcessedDocument getCurrentDocument() {
        // Null until update has been called once.
        return currentDocument;
    }

    /**
     * Get the markdown processor.
     */
    public MarkdownProcessor getProcessor() {
        return processor;
    }
}
