package io.github.melrivel.templates;

/**
 * A document template: a display name and the category it is listed under, which for the
 * built-in templates is the id of the book type it is for.
 */
public class TemplateDefinition {

    private final String name;
    private final String category;

    /**
     * @param name display name, e.g. "Journal"
     * @param category category, e.g. the book type id "journal"
     */
    public TemplateDefinition(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
