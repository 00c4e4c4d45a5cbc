package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Table renderer utility.
 * Calculates column widths and renders table cells as render tree nodes.
 */
public class TableRenderer {
    private final FontMetrics fontMetrics;
    private final int maxWidth;

    public TableRenderer(FontMetrics fontMetrics, int maxWidth) {
        this.fontMetrics = fontMetrics;
        this.maxWidth = maxWidth;
    }

    /**
     * Renders a table as a list of row nodes.
     *
     * @param headers The header row cells (may be empty)
     * @param rows The body rows
     * @return List of render nodes for the table
     */
    public List<RenderNode> render(List<String[]> headers, List<String[]> rows) {
        List<RenderNode> nodes = new ArrayList<>();
        // The column count is the larger of the first header row's length and the longest body
        // row, so shorter rows simply get fewer cells.
        int columnCount = 0;

        // Find max column count
        if (!headers.isEmpty() && headers.get(0) != null) {
            columnCount = headers.get(0).length;
        }
        for (String[] row : rows) {
            columnCount = Math.max(columnCount, row.length);
        }

        // From here on columnCount is at least 1, so the divisions by it below cannot hit zero.
        if (columnCount == 0) return nodes;

        // Calculate column widths
        int[] columnWidths = calculateColumnWidths(headers, rows, columnCount);

        // Calculate total table width
        int tableWidth = 0;
        for (int w : columnWidths) {
            // Sums width plus 2 padding per column, then caps the result at maxWidth.
            tableWidth += w + 2; // +2 for padding
        }
        tableWidth = Math.min(tableWidth, maxWidth);

        // Render header row if present
        if (!headers.isEmpty()) {
            RenderNode headerRow = new RenderNode(RenderNode.NodeType.TABLE_HEADER, "");
            for (int i = 0; i < Math.min(headers.get(0).length, columnCount); i++) {
                String cellText = headers.get(0)[i];
                // Widths are already capped at maxWidth / columnCount in calculateColumnWidths.
                // Only the floor of 10 applied during scaling can exceed that cap.
                int cellWidth = Math.min(columnWidths[i], maxWidth / columnCount);
                RenderNode cell = new RenderNode(RenderNode.NodeType.TABLE_CELL, cellText);
                cell.setSize(cellWidth, fontMetrics.lineHeight());
                cell.bold(true);
                headerRow.addChild(cell);
            }
            // Rows are 4 pixels taller than a line of text.
            headerRow.setSize(tableWidth, fontMetrics.lineHeight() + 4);
            nodes.add(headerRow);
        }

        // Render body rows
        for (String[] row : rows) {
            RenderNode tableRow = new RenderNode(RenderNode.NodeType.TABLE_ROW, "");
            for (int i = 0; i < Math.min(row.length, columnCount); i++) {
                String cellText = row[i];
                int cellWidth = Math.min(columnWidths[i], maxWidth / columnCount);
                RenderNode cell = new RenderNode(RenderNode.NodeType.TABLE_CELL, cellText);
                cell.setSize(cellWidth, fontMetrics.lineHeight());
                tableRow.addChild(cell);
            }
            tableRow.setSize(tableWidth, fontMetrics.lineHeight() + 4);
            nodes.add(tableRow);
        }

        return nodes;
    }

    /**
     * Calculates column widths based on content.
     */
    private int[] calculateColumnWidths(List<String[]> headers, List<String[]> rows, int columnCount) {
        int[] widths = new int[columnCount];
        int maxColWidth = maxWidth / Math.max(1, columnCount);

        // Get max header widths
        for (String[] header : headers) {
            for (int i = 0; i < Math.min(header.length, columnCount); i++) {
                // Headers are measured as bold text, matching cell.bold(true) in render.
                int w = fontMetrics.stringWidth(header[i], true);
                widths[i] = Math.max(widths[i], Math.min(w, maxColWidth));
            }
        }

        // Update with body row widths
        for (String[] row : rows) {
            for (int i = 0; i < Math.min(row.length, columnCount); i++) {
                int w = fontMetrics.stringWidth(row[i], false);
                widths[i] = Math.max(widths[i], Math.min(w, maxColWidth));
            }
        }

        // Check total width and scale if needed
        int totalWidth = 0;
        for (int w : widths) {
            totalWidth += w + 2;
        }

        if (totalWidth > maxWidth) {
            // Scale down proportionally
            double scale = (double) (maxWidth - columnCount * 2) / totalWidth;
            for (int i = 0; i < columnCount; i++) {
                // The floor of 10 can keep the total above maxWidth when there are many narrow
                // columns.
                widths[i] = Math.max(10, (int) (widths[i] * scale));
            }
        }

        return widths;
    }
}
