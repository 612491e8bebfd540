/*
 * Holds one outcome event ready for sending, built from OutcomeEventParams by deciding how the
 * event is attributed. create checks the source's direct body first and then its indirect body.
 * The first body with a non-empty notification id array sets the session type and the ids;
 * otherwise the event is UNATTRIBUTED with null ids. toJson writes only fields that carry a value,
 * and equals and hashCode cover the same five fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutcomeEvent2 {
    public InfluenceType session;
    public JSONArray notificationIds;
    public String outcomeId;
    public long timestamp;
    /**
     * Boxed so that equals and hashCode can treat it as an object. The constructor takes a
     * primitive, so a constructed instance never holds null here.
     */
    public Float weight;

    public OutcomeEvent2(InfluenceType session, JSONArray notificationIds, String outcomeId, long timestamp, float weight) {
        this.session = session;
        this.notificationIds = notificationIds;
        this.outcomeId = outcomeId;
        this.timestamp = timestamp;
        this.weight = Float.valueOf(weight);
    }

    /**
     * Direct wins over indirect. For example, direct ids [] and indirect ids ["a"] fail the direct
     * check on length 0, so the event becomes INDIRECT with ["a"].
     */
    public static OutcomeEvent2 create(OutcomeEventParams outcomeEvent) {
        InfluenceType type;
        JSONArray ids = null;
        OutcomeSource source = outcomeEvent.source;
        if (source != null) {
            OutcomeSourceBody directBody = source.directBody;
            if (directBody != null) {
                JSONArray directIds = directBody.notificationIds;
                if (directIds != null && directIds.length() > 0) {
                    type = InfluenceType.DIRECT;
                    ids = outcomeEvent.source.directBody.notificationIds;
                    return new OutcomeEvent2(type, ids, outcomeEvent.outcomeId, outcomeEvent.timestamp, outcomeEvent.weight);
                }
            }
            OutcomeSourceBody indirectBody = source.indirectBody;
            if (indirectBody != null) {
                JSONArray indirectIds = indirectBody.notificationIds;
                if (indirectIds != null && indirectIds.length() > 0) {
                    type = InfluenceType.INDIRECT;
                    ids = outcomeEvent.source.indirectBody.notificationIds;
                    return new OutcomeEvent2(type, ids, outcomeEvent.outcomeId, outcomeEvent.timestamp, outcomeEvent.weight);
                }
            }
        }
        // Reached when the source is null, both bodies are null, or both arrays are null or empty.
        // ids is still null at this point.
        type = InfluenceType.UNATTRIBUTED;
        return new OutcomeEvent2(type, ids, outcomeEvent.outcomeId, outcomeEvent.timestamp, outcomeEvent.weight);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray ids = this.notificationIds;
        // Empty or missing ids are left out, so unattributed events carry no notification_ids key.
        if (ids != null && ids.length() > 0) {
            json.put("notification_ids", this.notificationIds);
        }
        json.put("id", this.outcomeId);
        // Weight and timestamp are written only when strictly positive. An event with weight 0 and
        // timestamp 0 therefore serialises to just its id, plus ids if present.
        if (this.weight.floatValue() > 0.0f) {
            json.put("weight", this.weight);
        }
        if (this.timestamp > 0) {
            json.put("timestamp", this.timestamp);
        }
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class comparison means a subclass instance never equals an OutcomeEvent2.
        if (obj == null || OutcomeEvent2.class != obj.getClass()) {
            return false;
        }
        OutcomeEvent2 other = (OutcomeEvent2) obj;
        if (this.session.equals(other.session) && Objects.equals(this.notificationIds, other.notificationIds) && this.outcomeId.equals(other.outcomeId) && this.timestamp == other.timestamp && this.weight.equals(other.weight)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal events hash alike.
        return Arrays.hashCode(new Object[]{this.session, this.notificationIds, this.outcomeId, Long.valueOf(this.timestamp), this.weight});
    }

    @Override
    public String toString() {
        StringBuilder sb = AppUtils.newStringBuilder("OutcomeEvent{session=");
        sb.append(this.session);
        sb.append(", notificationIds=");
        sb.append(this.notificationIds);
        // The outcomeId is printed under the label name.
        sb.append(", name='");
        AppUtils.appendParts(sb, this.outcomeId, '\'', ", timestamp=");
        sb.append(this.timestamp);
        sb.append(", weight=");
        sb.append(this.weight);
        sb.append('}');
        return sb.toString();
    }
}
