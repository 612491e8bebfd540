/*
 * Orders the arcs of one layout axis with a depth-first topological sort. The constructor buckets
 * arcs by start vertex. visit then fills sortedArcs from the back, so each arc lands before the
 * arcs that leave its end vertex. The write cursor, visited marks and output array are shared
 * across every visit call on one instance.
 */
package unnamed;

import androidx.gridlayout.widget.GridLayout;

import java.util.Arrays;

public class ArcSorter {
    public final GridLayout.Axis axis;

    // all arcs grouped by their start vertex
    public GridLayout.Arc[][] arcsByStart;

    // 0 = not visited, 1 = visiting, 2 = visited
    public int[] visited;

    // holds arcs in sorted order
    public GridLayout.Arc[] sortedArcs;

    // the index to write the next arc into in sortedArcs
    public int nextIndex;

    public final GridLayout.Arc[] arcs;

    public ArcSorter(GridLayout.Axis axis, GridLayout.Arc[] arcs) {
        this.axis = axis;
        this.arcs = arcs;
        this.sortedArcs = new GridLayout.Arc[arcs.length];
        this.nextIndex = sortedArcs.length - 1;
        int numVertices = axis.getCount() + 1;
        GridLayout.Arc[][] arcsByStart = new GridLayout.Arc[numVertices][];

        int[] sizes = new int[numVertices];
        for (GridLayout.Arc arc : arcs) {
            // Two passes: the first counts arcs per start vertex so each bucket is sized exactly,
            // the second resets the counts and reuses them as fill cursors; arcs with min 0, 2, 0
            // give sizes 2, 0, 1.
            sizes[arc.span.min]++;
        }
        for ( int i = 0; i < numVertices; i++ ) {
            arcsByStart[i] = new GridLayout.Arc[sizes[i]];
        }

        Arrays.fill(sizes, 0);
        for (GridLayout.Arc arc : arcs) {
            int start = arc.span.min;
            arcsByStart[start][sizes[start]++] = arc;
        }

        this.arcsByStart = arcsByStart;
        this.visited = new int[axis.getCount() + 1];
    }

    public void visit(int vertexIndex) {
        if (visited[vertexIndex] != 0) {
            // returns if visiting or visited
            return;
        }
        visited[vertexIndex] = 1;
        GridLayout.Arc[] outArcs = arcsByStart[vertexIndex];
        for (GridLayout.Arc arc : outArcs) {
            visit(arc.span.max);
            sortedArcs[nextIndex--] = arc;
        }
        visited[vertexIndex] = 2;
    }
}
