// Stand-in for the chart library's (MPAndroidChart) buffer base: subclasses fill b from a data set of type T.
package d.a.a.a.b;

public abstract class a<T> {
    // next free slot in b
    public int a;
    public final float[] b;
    // phases along x (c) and y (d), 1 until set
    public float c = 1f;
    public float d = 1f;

    public a(int size) {
        b = new float[size];
    }

    public void a() {
        a = 0;
    }

    public abstract void feed(T data);
}
