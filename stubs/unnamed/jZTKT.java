// Stand-in for the analytics library's one-value event, sent as a PnCyy event with key "value".
package unnamed;

public class jZTKT {
    public static void rgDjg(String name, int value) {
        PnCyy.rgDjg().ncKXF(name).rgDjg("value", value).rgDjg();
    }
}
