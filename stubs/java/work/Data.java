// Stand-in for androidx.work's Data: a worker's key-value input or output.
package work;

import java.util.HashMap;
import java.util.Map;

public final class Data {
    public static final Data EMPTY = new Data(new HashMap<>());

    public final Map<String, Object> values;

    public Data(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Data(Data other) {
        this(other.values);
    }
}
