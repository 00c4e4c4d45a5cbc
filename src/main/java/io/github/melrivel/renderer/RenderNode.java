/*
 * Mutable node of the render tree: a fixed type and text, plus position, size, style flags, indent
 * level and child nodes with a link back to the parent. The setters share their getters' names and
 * return this, so calls chain, e.g. node.y(10).height(20). right and bottom give the far edges
 * that RenderTree uses for hit tests.
 */
package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenderNode {

    /**
     * PAGE and DOCUMENT are the kinds that Paginator and RenderTree create themselves.
     */
    public enum NodeType {
        DOCUMENT, PAGE, LINE, WORD,
        HEADING_1, HEADING_2, HEADING_3, HEADING_4, HEADING_5, HEADING_6,
        PARAGRAPH, LIST_ITEM, TASK_LIST_ITEM, TASK_DONE_ITEM,
        BLOCKQUOTE, CODE_BLOCK, CODE_LINE,
        HORIZONTAL_RULE, TABLE, TABLE_ROW, TABLE_CELL, TABLE_HEADER,
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, INLINE_CODE,
        COLORED_TEXT, HIGHLIGHT, SPOILER, LINK, IMAGE,
        TEXT, MONOSPACE, CALLOUT, BLANK_LINE,
        SPACE, PUNCTUATION
    }

    private final NodeType type;
    private final String text;

    /**
     * Position and size stay 0 until set; Paginator sets y and height here and reads height to
     * stack blocks.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * The constructor sets the color to 0xFFFFFF, the same default that RenderedPage.Formatting
     * uses.
     */
    private int color;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough;
    private boolean code;
    private boolean highlight;
    private boolean spoiler;

    private int indentLevel;

    /**
     * The list is exposed only as a read-only view, so addChild is the one path that adds
     * children, and it sets parent each time.
     */
    private final List<RenderNode> children;
    private RenderNode parent;

    /**
     * Null text becomes "", so text().length() in Paginator always has a string to measure.
     */
    public RenderNode(NodeType type, String text){
        this.type = type;
        this.text = text != null ? text : "";
        this.color = 0xFFFFFF;
        this.children = new ArrayList<>();
    }

    public NodeType type(){
        return this.type;
    }

    public String text(){
        return this.text;
    }

    public int x(){
        return this.x;
    }

    public int y(){
        return this.y;
    }

    public int width(){
        return this.width;
    }

    public int height(){
        return this.height;
    }

    public int color(){
        return this.color;
    }

    public boolean bold(){
        return this.bold;
    }

    public boolean italic(){
        return this.italic;
    }

    public boolean underline(){
        return this.underline;
    }

    public boolean strikethrough(){
        return this.strikethrough;
    }

    public boolean code(){
        return this.code;
    }

    public boolean highlight(){
        return this.highlight;
    }

    public boolean spoiler(){
        return this.spoiler;
    }

    public int indentLevel(){
        return this.indentLevel;
    }

    /**
     * Each setter returns this so calls can chain while a node is being built.
     */
    public RenderNode x(int x){
        this.x = x;
        return this;
    }

    public RenderNode y(int y){
        this.y = y;
        return this;
    }

    public RenderNode width(int w){
        this.width = w;
        return this;
    }

    public RenderNode height(int h){
        this.height = h;
        return this;
    }

    public RenderNode color(int c){
        this.color = c;
        return this;
    }

    public RenderNode bold(boolean v){
        this.bold = v;
        return this;
    }

    public RenderNode italic(boolean v){
        this.italic = v;
        return this;
    }

    public RenderNode underline(boolean v){
        this.underline = v;
        return this;
    }

    public RenderNode strikethrough(boolean v){
        this.strikethrough = v;
        return this;
    }

    public RenderNode code(boolean v){
        this.code = v;
        return this;
    }

    public RenderNode highlight(boolean v){
        this.highlight = v;
        return this;
    }

    public RenderNode spoiler(boolean v){
        this.spoiler = v;
        return this;
    }

    public RenderNode indentLevel(int level){
        this.indentLevel = level;
        return this;
    }

    /**
     * For x 8 and width 100, right is 108; RenderTree counts this edge as inside the node.
     */
    public int right(){
        return this.x + this.width;
    }

    public int bottom(){
        return this.y + this.height;
    }

    /**
     * The child is not removed from an earlier parent: it would stay in both child lists, and
     * parent would point to the last one.
     */
    public void addChild(RenderNode child){
        this.children.add(child);
        child.parent = this;
    }

    /**
     * This is a live view, so children added later show up in it too.
     */
    public List<RenderNode> children(){
        return Collections.unmodifiableList(this.children);
    }

    public RenderNode parent(){
        return this.parent;
    }

    public boolean hasChildren(){
        return !this.children.isEmpty();
    }

    public int childCount(){
        return this.children.size();
    }

    public boolean isLeaf(){
        return this.children.isEmpty();
    }

    /**
     * Same effect as x(int) and y(int), without returning this for chaining.
     */
    public void setPosition(int x, int y){
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }
}
