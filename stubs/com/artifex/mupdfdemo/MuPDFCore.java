// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfBorderDictionary;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An open document. Page indices are 0-based. "Page space" is in PDF points with the origin at the
 * top-left corner of the page's crop box (page rotation is ignored). Changes (annotations added or
 * deleted) are kept here until {@link #save()} writes them into {@link #mFileName}.
 */
public class MuPDFCore {
    /** The path the core was opened with. */
    public String mFileName;

    private final Object lock = new Object();
    private PdfReader reader; // null while a password is needed
    private byte[] password;
    private boolean changed;
    private final Map<Integer, List<Ch>> text = new HashMap<>();
    private final Map<Integer, List<Annot>> annots = new HashMap<>();
    private final List<Annot> deleted = new ArrayList<>();

    /** One character (or glyph run) on a page, with its box in page space. */
    static final class Ch {
        final String s;
        final RectF box;

        Ch(String s, RectF box) { this.s = s; this.box = box; }
    }

    /** A run of text on one line, as selected or found. */
    static final class Line {
        final StringBuilder text = new StringBuilder();
        final RectF box = new RectF();
    }

    /** An annotation on a page: one already in the file (index >= 0) or one pending (index -1). */
    static final class Annot {
        final int page;
        final RectF rect;
        final int index;
        Annotation.Type type; // markup kind, or null for ink / existing
        RectF[] quads;
        float[][] ink;
        int color;
        float width;

        Annot(int page, RectF rect, int index) { this.page = page; this.rect = rect; this.index = index; }
    }

    public MuPDFCore(Context context, String path) throws Exception {
        mFileName = path;
        byte[] data = Files.readAllBytes(new File(path).toPath());
        try {
            reader = new PdfReader(data);
        } catch (BadPasswordException e) {
            reader = null; // encrypted with a user password: needsPassword() until authenticated
        }
    }

    public int countPages() {
        synchronized (lock) { return reader == null ? 0 : reader.getNumberOfPages(); }
    }

    public boolean needsPassword() {
        synchronized (lock) { return reader == null; }
    }

    public boolean authenticatePassword(String pw) {
        synchronized (lock) {
            if (reader != null) return true;
            try {
                byte[] p = pw == null ? new byte[0] : pw.getBytes();
                reader = new PdfReader(Files.readAllBytes(new File(mFileName).toPath()), p);
                password = p;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public boolean hasChanges() {
        synchronized (lock) { return changed; }
    }

    /** Writes the pending changes into the file at {@link #mFileName}; throws on failure. */
    public void save() throws Exception {
        synchronized (lock) {
            if (!changed) return;
            File file = new File(mFileName);
            byte[] data = Files.readAllBytes(file.toPath());
            PdfReader r = password == null ? new PdfReader(data) : new PdfReader(data, password);
            File tmp = File.createTempFile("mupdf", ".pdf", file.getAbsoluteFile().getParentFile());
            boolean unethical = PdfReader.unethicalreading;
            try {
                if (!r.isOpenedWithFullPermissions()) {
                    if ((r.getPermissions() & PdfWriter.ALLOW_MODIFY_ANNOTATIONS) == 0)
                        throw new Exception("the document does not allow annotations");
                    PdfReader.unethicalreading = true; // opened with the user password only
                }
                try (OutputStream os = new FileOutputStream(tmp)) {
                    PdfStamper st = new PdfStamper(r, os);
                    List<Annot> dels = new ArrayList<>(deleted);
                    dels.sort((a, b) -> b.index - a.index); // remove from the end of /Annots first
                    for (Annot a : dels) {
                        PdfArray arr = r.getPageN(a.page + 1).getAsArray(PdfName.ANNOTS);
                        if (arr != null && a.index < arr.size()) arr.remove(a.index);
                    }
                    for (List<Annot> list : annots.values())
                        for (Annot a : list)
                            if (a.index < 0) st.addAnnotation(build(st.getWriter(), a), a.page + 1);
                    st.close();
                }
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                PdfReader.unethicalreading = unethical;
                tmp.delete();
                r.close();
            }
            PdfReader fresh = password == null ? new PdfReader(Files.readAllBytes(file.toPath()))
                    : new PdfReader(Files.readAllBytes(file.toPath()), password);
            if (reader != null) reader.close();
            reader = fresh;
            annots.clear();
            deleted.clear();
            changed = false;
        }
    }

    public void onDestroy() {
        synchronized (lock) {
            if (reader != null) reader.close();
            reader = null;
            text.clear();
            annots.clear();
        }
    }

    // ---- used by the page views and the search task ----

    /** Page width and height in points. */
    PointF getPageSize(int page) {
        synchronized (lock) {
            if (reader == null || page < 0 || page >= reader.getNumberOfPages()) return new PointF(612, 792);
            Rectangle cb = reader.getCropBox(page + 1);
            return new PointF(cb.getWidth(), cb.getHeight());
        }
    }

    /** Boxes (page space) of every occurrence of txt on the page, case-insensitive. */
    RectF[] searchPage(int page, String txt) {
        List<Ch> chars = chars(page);
        List<Integer> map = new ArrayList<>();
        String s = join(chars, map, " ").toLowerCase(Locale.ROOT);
        String q = txt.toLowerCase(Locale.ROOT);
        List<RectF> out = new ArrayList<>();
        if (q.isEmpty()) return new RectF[0];
        for (int i = s.indexOf(q); i >= 0; i = s.indexOf(q, i + q.length())) {
            List<Ch> hit = new ArrayList<>();
            for (int k = i; k < i + q.length(); k++) if (map.get(k) >= 0) hit.add(chars.get(map.get(k)));
            for (Line l : lines(hit)) out.add(l.box);
        }
        return out.toArray(new RectF[0]);
    }

    /** The text under the rectangle (page space), as lines in content order. */
    List<Line> textLines(int page, RectF sel) {
        // Unlike MuPDF's textLines, which takes only a page number and returns the words of the
        // whole page, this stub takes a selection rectangle in page space and returns only the
        // lines that rectangle touches.
        List<Ch> hit = new ArrayList<>();
        for (Ch c : chars(page)) if (RectF.intersects(c.box, sel)) hit.add(c);
        return lines(hit);
    }

    /** Annotations on the page: those in the file not deleted, then pending ones. */
    List<Annot> annotations(int page) {
        synchronized (lock) {
            List<Annot> list = annots.get(page);
            if (reader == null || page < 0 || page >= reader.getNumberOfPages()) return new ArrayList<>();
            if (list == null) {
                list = new ArrayList<>();
                PdfArray arr = reader.getPageN(page + 1).getAsArray(PdfName.ANNOTS);
                for (int i = 0; arr != null && i < arr.size(); i++) {
                    PdfDictionary d = arr.getAsDict(i);
                    PdfArray r = d == null ? null : d.getAsArray(PdfName.RECT);
                    PdfName sub = d == null ? null : d.getAsName(PdfName.SUBTYPE);
                    if (r == null || r.size() < 4 || PdfName.LINK.equals(sub) || PdfName.POPUP.equals(sub)
                            || PdfName.WIDGET.equals(sub)) continue;
                    float[] v = new float[4];
                    for (int k = 0; k < 4; k++) v[k] = r.getAsNumber(k) == null ? 0 : r.getAsNumber(k).floatValue();
                    Rectangle pdf = new Rectangle(v[0], v[1], v[2], v[3]);
                    pdf.normalize();
                    list.add(new Annot(page, toPage(page, pdf), i));
                }
                annots.put(page, list);
            }
            return new ArrayList<>(list);
        }
    }

    boolean addMarkup(int page, RectF[] boxes, Annotation.Type type, int color) {
        // MuPDF's addMarkupAnnotation takes quad points and a type and picks the colour from the
        // type; this stub takes boxes in page space plus an explicit ARGB colour, and only keeps
        // the annotation pending until save().
        if (boxes.length == 0) return false;
        RectF u = new RectF(boxes[0]);
        for (RectF b : boxes) u.union(b);
        Annot a = new Annot(page, u, -1);
        a.type = type;
        a.quads = boxes;
        a.color = color;
        return add(a);
    }

    boolean addInk(int page, List<List<PointF>> strokes, int color, float width) {
        List<float[]> ink = new ArrayList<>();
        RectF u = null;
        for (List<PointF> s : strokes) {
            if (s.isEmpty()) continue;
            float[] xy = new float[s.size() * 2];
            for (int i = 0; i < s.size(); i++) {
                PointF p = s.get(i);
                xy[2 * i] = p.x;
                xy[2 * i + 1] = p.y;
                if (u == null) u = new RectF(p.x, p.y, p.x, p.y); else u.union(p.x, p.y);
            }
            ink.add(xy);
        }
        if (u == null) return false;
        u.inset(-width / 2, -width / 2);
        Annot a = new Annot(page, u, -1);
        a.ink = ink.toArray(new float[0][]);
        a.color = color;
        a.width = width;
        return add(a);
    }

    boolean deleteAnnotation(Annot a) {
        // MuPDF's deleteAnnotation takes a page and an annotation index; this stub takes an Annot
        // from annotations(), and the file changes only when save() is called.
        synchronized (lock) {
            List<Annot> list = annots.get(a.page);
            if (list == null || !list.remove(a)) return false;
            if (a.index >= 0) deleted.add(a);
            changed = true;
            return true;
        }
    }

    // ---- internals ----

    private boolean add(Annot a) {
        annotations(a.page); // loads the page's existing annotations first
        synchronized (lock) {
            annots.computeIfAbsent(a.page, k -> new ArrayList<>()).add(a);
            changed = true;
            return true;
        }
    }

    private PdfAnnotation build(PdfWriter w, Annot a) {
        Rectangle rect = toPdf(a.page, a.rect);
        PdfAnnotation pa;
        if (a.ink != null) {
            float[][] list = new float[a.ink.length][];
            for (int i = 0; i < list.length; i++) {
                list[i] = new float[a.ink[i].length];
                for (int k = 0; k < list[i].length; k += 2) {
                    Rectangle p = toPdf(a.page, new RectF(a.ink[i][k], a.ink[i][k + 1], a.ink[i][k], a.ink[i][k + 1]));
                    list[i][k] = p.getLeft();
                    list[i][k + 1] = p.getBottom();
                }
            }
            pa = PdfAnnotation.createInk(w, rect, "", list);
            pa.setBorderStyle(new PdfBorderDictionary(a.width, PdfBorderDictionary.STYLE_SOLID));
        } else {
            float[] q = new float[a.quads.length * 8];
            for (int i = 0; i < a.quads.length; i++) {
                Rectangle b = toPdf(a.page, a.quads[i]);
                float[] v = {b.getLeft(), b.getTop(), b.getRight(), b.getTop(), b.getLeft(), b.getBottom(), b.getRight(), b.getBottom()};
                System.arraycopy(v, 0, q, i * 8, 8);
            }
            int kind = a.type == Annotation.Type.UNDERLINE ? PdfAnnotation.MARKUP_UNDERLINE
                    : a.type == Annotation.Type.STRIKEOUT ? PdfAnnotation.MARKUP_STRIKEOUT : PdfAnnotation.MARKUP_HIGHLIGHT;
            pa = PdfAnnotation.createMarkup(w, rect, "", kind, q);
        }
        pa.setColor(new BaseColor((a.color >> 16) & 0xFF, (a.color >> 8) & 0xFF, a.color & 0xFF));
        pa.put(PdfName.CA, new PdfNumber(((a.color >>> 24) & 0xFF) / 255f));
        pa.setFlags(PdfAnnotation.FLAGS_PRINT);
        return pa;
    }

    private RectF toPage(int page, Rectangle r) {
        Rectangle cb = reader.getCropBox(page + 1);
        return new RectF(r.getLeft() - cb.getLeft(), cb.getTop() - r.getTop(), r.getRight() - cb.getLeft(), cb.getTop() - r.getBottom());
    }

    private Rectangle toPdf(int page, RectF r) {
        Rectangle cb = reader.getCropBox(page + 1);
        return new Rectangle(r.left + cb.getLeft(), cb.getTop() - r.bottom, r.right + cb.getLeft(), cb.getTop() - r.top);
    }

    /** The page's characters with their boxes, in content order (cached). */
    private List<Ch> chars(int page) {
        synchronized (lock) {
            List<Ch> list = text.get(page);
            if (list != null || reader == null) return list != null ? list : new ArrayList<>();
            final List<Ch> out = new ArrayList<>();
            if (page >= 0 && page < reader.getNumberOfPages()) {
                try {
                    new PdfReaderContentParser(reader).processContent(page + 1, new RenderListener() {
                        public void beginTextBlock() {}
                        public void endTextBlock() {}
                        public void renderImage(ImageRenderInfo info) {}
                        public void renderText(TextRenderInfo info) {
                            for (TextRenderInfo c : info.getCharacterRenderInfos()) {
                                String s = c.getText();
                                if (s == null || s.isEmpty()) continue;
                                Vector a = c.getAscentLine().getStartPoint(), d = c.getDescentLine().getEndPoint();
                                Rectangle r = new Rectangle(Math.min(a.get(0), d.get(0)), Math.min(a.get(1), d.get(1)),
                                        Math.max(a.get(0), d.get(0)), Math.max(a.get(1), d.get(1)));
                                out.add(new Ch(s, toPage(page, r)));
                            }
                        }
                    });
                } catch (Exception e) {
                    out.clear();
                }
            }
            text.put(page, out);
            return out;
        }
    }

    private static boolean sameLine(RectF a, RectF b) {
        return Math.abs(a.centerY() - b.centerY()) < Math.max(a.height(), b.height()) / 2;
    }

    private static boolean gap(RectF a, RectF b) {
        return b.left - a.right > Math.max(a.height(), b.height()) * 0.15f;
    }

    /** Joins the characters, adding a space at gaps and sep between lines; map holds char indices (-1 = added). */
    private static String join(List<Ch> chars, List<Integer> map, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.size(); i++) {
            Ch c = chars.get(i);
            if (i > 0) {
                Ch p = chars.get(i - 1);
                String extra = !sameLine(p.box, c.box) ? sep
                        : gap(p.box, c.box) && !p.s.endsWith(" ") && !c.s.startsWith(" ") ? " " : "";
                for (int k = 0; k < extra.length(); k++) map.add(-1);
                sb.append(extra);
            }
            for (int k = 0; k < c.s.length(); k++) map.add(i);
            sb.append(c.s);
        }
        return sb.toString();
    }

    /** Groups consecutive characters into lines with their text and union box. */
    private static List<Line> lines(List<Ch> chars) {
        List<Line> out = new ArrayList<>();
        Line cur = null;
        Ch prev = null;
        for (Ch c : chars) {
            if (cur == null || !sameLine(prev.box, c.box)) {
                cur = new Line();
                cur.box.set(c.box);
                out.add(cur);
            } else {
                if (gap(prev.box, c.box) && !prev.s.endsWith(" ") && !c.s.startsWith(" ")) cur.text.append(' ');
                cur.box.union(c.box);
            }
            cur.text.append(c.s);
            prev = c;
        }
        return out;
    }
}
