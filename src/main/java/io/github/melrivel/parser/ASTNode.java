/*
 * Holds a mutable tree of parse nodes, each with a type, an optional text value, a source range
 * and an ordered list of children. addChild and removeChild are the only ways to change the child
 * list, and they keep each child's parent link in step with it. Callers read children through a
 * read-only view, copy subtrees with deepCopy, and traverse with walk, where a Visitor can prune
 * subtrees. toTreeString dumps the tree as indented text for debugging.
 */
package io.github.melrivel.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AST node — pure tree structure, no rendering logic.
 * Each node has a type, optional text value, source range, and children list.
 */
public class ASTNode {

    private final ASTNodeType type;
    private final String value;
    private final SourcePosition.SourceRange range;
    private final List<ASTNode> children;
    /**
     * The only field that changes after construction: addChild sets it and removeChild clears it,
     * so it is null for a root or a detached node.
     */
    private ASTNode parent;

    public ASTNode(ASTNodeType type, String value, SourcePosition.SourceRange range) {
        this.type = type;
        this.value = value;
        this.range = range;
        this.children = new ArrayList<>();
    }

    public ASTNode(ASTNodeType type, SourcePosition.SourceRange range) {
        this(type, null, range);
    }

    // ==================== Accessors ====================

    public ASTNodeType type() { return type; }
    public String value() { return value; }
    public SourcePosition.SourceRange range() { return range; }
    /**
     * Returns a read-only view that still reflects later changes, so edits must go through
     * addChild/removeChild, which keeps the parent links consistent.
     */
    public List<ASTNode> children() { return Collections.unmodifiableList(children); }
    public ASTNode parent() { return parent; }

    // ==================== Building ====================

    public void addChild(ASTNode child) {
        children.add(child);
        child.parent = this;
    }

    public void addChild(int index, ASTNode child) {
        children.add(index, child);
        child.parent = this;
    }

    public void removeChild(ASTNode child) {
        // ASTNode does not override equals, so List.remove matches by identity and removes only
        // the first occurrence.
        children.remove(child);
        child.parent = null;
    }

    // ==================== Queries ====================

    public ASTNode firstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public ASTNode lastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int childCount() {
        return children.size();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    // ==================== Deep copy ====================

    public ASTNode deepCopy() {
        // The copy reuses the same value and range objects; only the node structure is new. Each
        // copied child's parent points into the copy, and the copied root has no parent.
        ASTNode copy = new ASTNode(type, value, range);
        for (ASTNode child : children) {
            copy.addChild(child.deepCopy());
        }
        return copy;
    }

    // ==================== Walk ====================

    public void walk(Visitor visitor) {
        // When enter returns false, both the children and exit for this node are skipped.
        // Otherwise enter runs before the children and exit runs after all of them, so recursion
        // depth equals tree depth.
        if (visitor.enter(this)) {
            for (ASTNode child : children) {
                child.walk(visitor);
            }
            visitor.exit(this);
        }
    }

    // ==================== Debug ====================

    public String toTreeString() {
        StringBuilder sb = new StringBuilder();
        buildTreeString(sb, 0);
        return sb.toString();
    }

    private void buildTreeString(StringBuilder sb, int depth) {
        // Each level adds two spaces, so depth 2 gives four spaces; Math.max keeps a negative
        // depth from throwing.
        sb.append("  ".repeat(Math.max(0, depth)));
        sb.append(type);
        if (value != null) {
            // Newlines are written as a literal backslash-n so that each node stays on one line,
            // for example TEXT: 'a\nb'.
            sb.append(": '").append(value.replace("\n", "\\n")).append("'");
        }
        sb.append('\n');
        for (ASTNode child : children) {
            child.buildTreeString(sb, depth + 1);
        }
    }

    // ==================== Visitor ====================

    public interface Visitor {
        /**
         * Both methods have defaults, so a visitor can override only the one it needs; by default
         * every subtree is entered.
         */
        default boolean enter(ASTNode node) { return true; }
        default void exit(ASTNode node) {}
    }
}
