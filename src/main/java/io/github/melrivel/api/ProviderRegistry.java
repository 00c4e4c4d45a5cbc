package io.github.melrivel.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry for mod providers.
 * <p>
 * Allows registering custom providers for documents, themes,
 * templates, syntax extensions, import/export formats, and search.
 * </p>
 */
public class ProviderRegistry {

    /**
     * Each provider kind has its own map keyed by getProviderId(). The maps are plain HashMaps
     * with no locking. Providers of different kinds may share an ID without conflict.
     */
    private final Map<String, DocumentProvider> documentProviders;
    private final Map<String, ThemeProvider> themeProviders;
    private final Map<String, TemplateProvider> templateProviders;
    private final Map<String, SyntaxExtensionProvider> syntaxProviders;
    private final Map<String, ImportProvider> importProviders;
    private final Map<String, ExportProvider> exportProviders;
    private final Map<String, SearchProvider> searchProviders;

    public ProviderRegistry() {
        this.documentProviders = new HashMap<>();
        this.themeProviders = new HashMap<>();
        this.templateProviders = new HashMap<>();
        this.syntaxProviders = new HashMap<>();
        this.importProviders = new HashMap<>();
        this.exportProviders = new HashMap<>();
        this.searchProviders = new HashMap<>();
    }

    /**
     * Registers a document provider.
     *
     * @param provider the provider
     */
    public void registerDocumentProvider(DocumentProvider provider) {
        // An ID that is already present silently replaces the earlier provider. The ID is read
        // once here, so a provider whose ID later changes stays under its old key. A null provider
        // throws NullPointerException.
        documentProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers a theme provider.
     *
     * @param provider the provider
     */
    public void registerThemeProvider(ThemeProvider provider) {
        themeProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers a template provider.
     *
     * @param provider the provider
     */
    public void registerTemplateProvider(TemplateProvider provider) {
        templateProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers a syntax extension.
     *
     * @param provider the provider
     */
    public void registerSyntaxExtension(SyntaxExtensionProvider provider) {
        syntaxProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers an import provider.
     *
     * @param provider the provider
     */
    public void registerImportProvider(ImportProvider provider) {
        importProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers an export provider.
     *
     * @param provider the provider
     */
    public void registerExportProvider(ExportProvider provider) {
        exportProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Registers a search provider.
     *
     * @param provider the provider
     */
    public void registerSearchProvider(SearchProvider provider) {
        searchProviders.put(provider.getProviderId(), provider);
    }

    /**
     * Gets a document provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public DocumentProvider getDocumentProvider(String id) {
        // An unknown ID, including one never registered for this kind, yields null rather than an
        // exception.
        return documentProviders.get(id);
    }

    /**
     * Gets a theme provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public ThemeProvider getThemeProvider(String id) {
        return themeProviders.get(id);
    }

    /**
     * Gets a template provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public TemplateProvider getTemplateProvider(String id) {
        return templateProviders.get(id);
    }

    /**
     * Gets a syntax extension provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public SyntaxExtensionProvider getSyntaxExtension(String id) {
        return syntaxProviders.get(id);
    }

    /**
     * Gets an import provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public ImportProvider getImportProvider(String id) {
        return importProviders.get(id);
    }

    /**
     * Gets an export provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public ExportProvider getExportProvider(String id) {
        return exportProviders.get(id);
    }

    /**
     * Gets a search provider.
     *
     * @param id the provider ID
     * @return the provider, or null if not found
     */
    public SearchProvider getSearchProvider(String id) {
        return searchProviders.get(id);
    }

    /**
     * Gets all document providers.
     *
     * @return the providers
     */
    public List<DocumentProvider> getAllDocumentProviders() {
        // List.copyOf returns an unmodifiable snapshot, so later registrations are not reflected.
        // The order follows HashMap iteration and is unspecified.
        return List.copyOf(documentProviders.values());
    }

    /**
     * Gets all theme providers.
     *
     * @return the providers
     */
    public List<ThemeProvider> getAllThemeProviders() {
        return List.copyOf(themeProviders.values());
    }

    /**
     * Gets all template providers.
     *
     * @return the providers
     */
    public List<TemplateProvider> getAllTemplateProviders() {
        return List.copyOf(templateProviders.values());
    }

    /**
     * Gets all import providers.
     *
     * @return the providers
     */
    public List<ImportProvider> getAllImportProviders() {
        return List.copyOf(importProviders.values());
    }

    /**
     * Gets all export providers.
     *
     * @return the providers
     */
    public List<ExportProvider> getAllExportProviders() {
        return List.copyOf(exportProviders.values());
    }
}
