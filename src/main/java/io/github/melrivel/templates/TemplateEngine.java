package io.github.melrivel.templates;

import java.util.List;

/**
 * Holds the built-in templates, one for each book type that ModItems registers. It is built in
 * the mod's constructor and needs no game registry.
 */
public class TemplateEngine {

    /**
     * Same order, ids and names as ModItems.registerAll.
     */
    private final List<TemplateDefinition> templates = List.of(
            new TemplateDefinition("Journal", "journal"),
            new TemplateDefinition("Project Notes", "project_notes"),
            new TemplateDefinition("Quest Book", "quest_book"),
            new TemplateDefinition("Research Notes", "research_notes"),
            new TemplateDefinition("Blueprint", "blueprint"),
            new TemplateDefinition("Manual", "manual"),
            new TemplateDefinition("Lore Book", "lore_book"),
            new TemplateDefinition("Recipe Book", "recipe_book"),
            new TemplateDefinition("Server Rules", "server_rules"),
            new TemplateDefinition("Adventure Guide", "adventure_guide")
    );

    public TemplateEngine() {
    }

    /**
     * @return the templates in a list that cannot be modified
     */
    public List<TemplateDefinition> getAllTemplates() {
        return templates;
    }
}
