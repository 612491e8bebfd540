/*
 * JSON object node whose equality and hash code depend only on its child member map, so nodes with
 * equal children compare equal and hash alike.
 */
package unnamed;

public final class JsonObjectNode extends JsonElement {
    public final MemberMap<String, JsonElement> children = new MemberMap<>();

    @Override
    public boolean equals(Object obj) {
        return obj == this
               || obj instanceof JsonObjectNode
               && ((JsonObjectNode) obj).children.equals(children);
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }
}
