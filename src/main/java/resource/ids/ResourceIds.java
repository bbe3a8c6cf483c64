/*
 * Holds only constants: small int values and int arrays, all public static final members of an
 * abstract class with no methods, so other code reads them by name and nothing here runs except
 * building the arrays once when the class is initialized. The int constants lie between 0 and 64,
 * and many names share a value. Each array holds values in strictly ascending order, so no array
 * repeats a value, though several values recur across arrays. Nothing in the class ties a given
 * int constant to a given array; any such pairing lives with the code that reads them.
 */
package resource.ids;

/**
 * Declared abstract with no abstract members and no explicit constructor, so it cannot be created
 * with new directly and is only ever used through its static members; a subclass would add nothing
 * but the inherited statics.
 */
public abstract class ResourceIds {

    /**
     * Each int here is a compile-time constant, so javac copies its value into every class that
     * reads it; after changing a value, those classes must be recompiled or they keep the old
     * number. These names can also label switch cases, but two names with the same value cannot
     * both label cases in one switch, since that is a duplicate label.
     */
    public static final int A = 6;
    public static final int A0 = 26;
    public static final int A1 = 16;
    public static final int A2 = 3;
    public static final int A4 = 2;
    public static final int A5 = 38;
    public static final int B = 7;
    public static final int B0 = 27;
    public static final int B2 = 4;
    /**
     * Zero is the most shared value: B3, C1, D3, E, E1, G, H1, I2 and more all hold 0, so code
     * comparing a number against these constants cannot tell which of them was meant.
     */
    public static final int B3 = 0;
    public static final int B4 = 3;
    public static final int B5 = 39;
    public static final int C = 8;
    public static final int C0 = 28;
    public static final int C1 = 0;
    public static final int C2 = 5;
    public static final int C4 = 4;
    public static final int C5 = 40;
    public static final int D0 = 29;
    public static final int D2 = 6;
    public static final int D3 = 0;
    public static final int D4 = 5;
    public static final int D5 = 41;
    public static final int E = 0;
    public static final int E0 = 30;
    public static final int E1 = 0;
    public static final int E2 = 7;
    public static final int E3 = 1;
    public static final int E4 = 6;
    public static final int E5 = 42;
    public static final int F0 = 31;
    public static final int F1 = 1;
    public static final int F2 = 8;
    public static final int F3 = 2;
    public static final int F4 = 7;
    public static final int F5 = 43;
    /**
     * G equals E, both 0; for example, a test written as value == G is also true for a value
     * obtained from E.
     */
    public static final int G = 0;
    public static final int G0 = 32;
    public static final int G2 = 9;
    public static final int G3 = 3;
    public static final int G4 = 8;
    public static final int G5 = 44;
    public static final int H = 1;
    public static final int H0 = 33;
    public static final int H1 = 0;
    public static final int H3 = 4;
    public static final int H4 = 9;
    public static final int H5 = 45;
    public static final int I = 2;
    public static final int I0 = 34;
    public static final int I1 = 1;
    public static final int I2 = 0;
    public static final int I3 = 5;
    public static final int I4 = 10;
    public static final int I5 = 46;
    public static final int J = 3;
    public static final int J0 = 35;
    public static final int J1 = 2;
    public static final int J2 = 1;
    public static final int J3 = 6;
    public static final int J4 = 12;
    public static final int J5 = 47;
    public static final int K = 4;
    public static final int K0 = 36;
    public static final int K2 = 2;
    public static final int K3 = 7;
    public static final int K4 = 14;
    public static final int K5 = 48;
    public static final int L = 5;
    public static final int L0 = 37;
    public static final int L1 = 0;
    public static final int L2 = 3;
    public static final int L3 = 8;
    public static final int L5 = 49;
    /**
     * Single uppercase letters run E 0, G 0, H 1 through W 16 with no D, F, X or Z, then Y drops
     * back to 3, while A, B and C sit at 6, 7 and 8; so A equals M, B equals N and C equals O, and
     * J equals Y.
     */
    public static final int M = 6;
    /**
     * The names ending in 0 form one run from a0 through z0 (0 to 25) and A0 through L0 (26 to
     * 37); 38 is skipped, so M0 is 39 rather than 38 and the run continues to O0 at 41.
     */
    public static final int M0 = 39;
    public static final int M1 = 1;
    public static final int M2 = 4;
    public static final int M3 = 9;
    public static final int M4 = 0;
    public static final int M5 = 50;
    public static final int N = 7;
    public static final int N0 = 40;
    public static final int N2 = 5;
    public static final int N5 = 51;
    public static final int O = 8;
    public static final int O0 = 41;
    public static final int O1 = 0;
    public static final int O2 = 6;
    public static final int O3 = 0;
    public static final int O4 = 0;
    public static final int O5 = 52;
    public static final int P = 9;
    public static final int P2 = 10;
    public static final int P3 = 1;
    public static final int P4 = 1;
    public static final int P5 = 53;
    public static final int Q = 10;
    /**
     * The uppercase 0 run restarts here: Q0 through W0 hold 0 to 6, and Y0 and Z0 hold 0 and 1,
     * repeating the values of a0 through g0. P0 and X0 are arrays, not ints, so they are absent
     * from this run.
     */
    public static final int Q0 = 0;
    public static final int Q1 = 0;
    public static final int Q2 = 11;
    public static final int Q3 = 2;
    public static final int Q4 = 2;
    public static final int Q5 = 54;
    public static final int R = 11;
    public static final int R0 = 1;
    public static final int R1 = 1;
    public static final int R3 = 3;
    public static final int R4 = 3;
    /**
     * Q5 is 54 and R5 is 57, so no name in the 5 run holds 55 or 56; code that steps through this
     * run by adding one to a value would meet those gaps.
     */
    public static final int R5 = 57;
    public static final int S = 12;
    public static final int S0 = 2;
    public static final int S1 = 2;
    public static final int S2 = 0;
    public static final int S3 = 4;
    public static final int S4 = 4;
    public static final int S5 = 58;
    public static final int T = 13;
    public static final int T0 = 3;
    public static final int T1 = 3;
    public static final int T2 = 1;
    public static final int T3 = 5;
    public static final int T4 = 5;
    public static final int T5 = 59;
    public static final int U = 14;
    public static final int U0 = 4;
    public static final int U1 = 4;
    public static final int U3 = 6;
    public static final int U4 = 6;
    public static final int U5 = 60;
    public static final int V = 15;
    public static final int V0 = 5;
    public static final int V1 = 5;
    public static final int V2 = 0;
    public static final int V3 = 7;
    public static final int V4 = 7;
    public static final int V5 = 61;
    public static final int W = 16;
    public static final int W0 = 6;
    public static final int W1 = 6;
    public static final int W2 = 1;
    public static final int W4 = 8;
    public static final int W5 = 62;
    public static final int X1 = 7;
    public static final int X3 = 0;
    public static final int X4 = 9;
    public static final int X5 = 63;
    public static final int Y = 3;
    public static final int Y0 = 0;
    public static final int Y1 = 8;
    public static final int Y2 = 0;
    public static final int Y3 = 1;
    public static final int Y4 = 10;
    public static final int Y5 = 64;
    public static final int Z0 = 1;
    public static final int Z1 = 9;
    public static final int Z2 = 1;
    public static final int Z3 = 2;
    public static final int Z4 = 11;
    /**
     * Lowercase names ending in 5 run a5 12 through z5 37 and continue as A5 38 through Y5 64;
     * apart from 55 and 56, every value from 12 to 64 appears in that run exactly once. No name
     * ends in 5 with a value below 12.
     */
    public static final int a0 = 0;
    public static final int a1 = 2;
    public static final int a2 = 10;
    public static final int a4 = 3;
    public static final int a5 = 12;
    public static final int a6 = 0;
    public static final int b = 0;
    public static final int b0 = 1;
    public static final int b2 = 11;
    public static final int b3 = 0;
    public static final int b4 = 4;
    public static final int b5 = 13;
    public static final int b6 = 1;
    public static final int c = 1;
    public static final int c0 = 2;
    public static final int c1 = 0;
    public static final int c2 = 12;
    public static final int c3 = 1;
    public static final int c4 = 5;
    public static final int c5 = 14;
    public static final int c6 = 2;
    public static final int d = 2;
    public static final int d0 = 3;
    public static final int d1 = 1;
    public static final int d2 = 13;
    public static final int d3 = 2;
    public static final int d4 = 6;
    public static final int d5 = 15;
    public static final int e = 3;
    public static final int e0 = 4;
    public static final int e2 = 14;
    public static final int e4 = 7;
    public static final int e5 = 16;
    public static final int f = 4;
    public static final int f0 = 5;
    public static final int f1 = 0;
    public static final int f2 = 15;
    public static final int f3 = 0;
    public static final int f4 = 8;
    public static final int f5 = 17;
    public static final int g = 5;
    public static final int g0 = 6;
    public static final int g1 = 1;
    public static final int g2 = 16;
    public static final int g3 = 1;
    public static final int g4 = 9;
    public static final int g5 = 18;
    public static final int h = 6;
    public static final int h0 = 7;
    public static final int h1 = 2;
    /**
     * The 2 run jumps here: g2 is 16 and h2 is 19, so neither 17 nor 18 is held by any name ending
     * in 2; i2 then continues at 20.
     */
    public static final int h2 = 19;
    public static final int h3 = 2;
    public static final int h4 = 10;
    public static final int h5 = 19;
    public static final int i = 7;
    public static final int i0 = 8;
    public static final int i2 = 20;
    public static final int i4 = 11;
    public static final int i5 = 20;
    public static final int j0 = 9;
    public static final int j1 = 0;
    public static final int j3 = 0;
    public static final int j4 = 12;
    public static final int j5 = 21;
    public static final int k = 0;
    public static final int k0 = 10;
    public static final int k1 = 1;
    public static final int k2 = 0;
    public static final int k3 = 1;
    public static final int k4 = 13;
    public static final int k5 = 22;
    public static final int l = 1;
    public static final int l0 = 11;
    public static final int l2 = 1;
    public static final int l3 = 2;
    public static final int l4 = 14;
    public static final int l5 = 23;
    public static final int m0 = 12;
    public static final int m1 = 0;
    public static final int m2 = 2;
    public static final int m4 = 15;
    public static final int m5 = 24;
    public static final int n = 0;
    public static final int n0 = 13;
    public static final int n1 = 1;
    public static final int n3 = 0;
    public static final int n4 = 16;
    public static final int n5 = 25;
    public static final int o = 1;
    public static final int o0 = 14;
    public static final int o1 = 2;
    public static final int o2 = 1;
    public static final int o3 = 1;
    public static final int o4 = 17;
    public static final int o5 = 26;
    public static final int p = 2;
    public static final int p0 = 15;
    public static final int p1 = 3;
    public static final int p2 = 2;
    public static final int p3 = 2;
    public static final int p4 = 18;
    public static final int p5 = 27;
    public static final int q = 3;
    public static final int q0 = 16;
    public static final int q1 = 4;
    public static final int q2 = 3;
    public static final int q3 = 3;
    public static final int q4 = 19;
    public static final int q5 = 28;
    public static final int r = 4;
    public static final int r0 = 17;
    public static final int r1 = 5;
    public static final int r2 = 4;
    public static final int r3 = 4;
    public static final int r4 = 20;
    public static final int r5 = 29;
    public static final int s = 5;
    public static final int s0 = 18;
    public static final int s1 = 6;
    public static final int s2 = 6;
    public static final int s3 = 5;
    public static final int s4 = 21;
    public static final int s5 = 30;
    public static final int t = 6;
    public static final int t0 = 19;
    public static final int t1 = 7;
    public static final int t2 = 7;
    public static final int t3 = 6;
    public static final int t4 = 22;
    public static final int t5 = 31;
    public static final int u0 = 20;
    public static final int u1 = 8;
    public static final int u2 = 8;
    public static final int u3 = 7;
    public static final int u4 = 23;
    public static final int u5 = 32;
    public static final int v = 1;
    public static final int v0 = 21;
    public static final int v1 = 9;
    public static final int v2 = 9;
    public static final int v3 = 8;
    public static final int v4 = 24;
    public static final int v5 = 33;
    public static final int w = 2;
    public static final int w0 = 22;
    public static final int w1 = 10;
    public static final int w3 = 9;
    public static final int w4 = 25;
    public static final int w5 = 34;
    public static final int x = 3;
    public static final int x0 = 23;
    public static final int x1 = 11;
    public static final int x2 = 0;
    public static final int x3 = 10;
    public static final int x5 = 35;
    public static final int y = 4;
    public static final int y0 = 24;
    public static final int y1 = 12;
    public static final int y2 = 1;
    public static final int y4 = 0;
    public static final int y5 = 36;
    public static final int z = 5;
    public static final int z0 = 25;
    public static final int z1 = 15;
    public static final int z2 = 2;
    public static final int z3 = 0;
    public static final int z4 = 1;
    /**
     * z5 hands the 5 run over to A5, which is 38, so z5 at 37 and A5 at 38 are adjacent values in
     * one sequence even though their names sort far apart.
     */
    public static final int z5 = 37;

    /**
     * Unlike the int fields, the arrays are not compile-time constants: each is built once during
     * class initialization, in declaration order, and every reader shares that one array object.
     * Since every array's values ascend, Arrays.binarySearch can find a value's position in any of
     * them, returning a negative number when the value is absent.
     */
    public static final int[] a = new int[]{16842964, 16843919, 16844096, 2130968969, 2130968997, 2130969224, 2130969225, 2130969555};
    public static final int[] j = new int[]{2130969221, 2130969222};
    public static final int[] m = new int[]{2130968647, 2130968658, 2130968660, 2130969084, 2130969288, 2130969370, 2130969738};
    public static final int[] u = new int[]{16843065, 2130969072, 2130969106, 2130969320, 2130969481, 2130969484, 2130969703, 2130969706, 2130969708};
    /**
     * D holds one value, so 0 is its only valid index; any larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] D = new int[]{2130969118};
    public static final int[] F = new int[]{16843039, 16843840, 2130968656, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969062, 2130969382, 2130969384, 2130969385, 2130969388, 2130969472, 2130969475};
    public static final int[] X = new int[]{16843071, 16843072, 2130968727, 2130968728, 2130968729, 2130968733, 2130968734, 2130968737, 2130968852, 2130968853, 2130968855, 2130968856, 2130968858};
    /**
     * Z has 42 elements, valid indices 0 to 41; it begins with 16842804, the same first value as
     * e3 and Z5, and also contains 2130969472 and 2130969475, which recur in many other arrays.
     */
    public static final int[] Z = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968753, 2130968754, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968775, 2130968776, 2130968777, 2130968779, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968987, 2130969073, 2130969087, 2130969091, 2130969448, 2130969472, 2130969475, 2130969487, 2130969640, 2130969651};
    public static final int[] P0 = new int[]{2130968752, 2130968771, 2130968772, 2130968773, 2130969469, 2130969503, 2130969504};
    public static final int[] X0 = new int[]{2130969107, 2130969109, 2130969110};
    public static final int[] b1 = new int[]{2130968794, 2130968797};
    public static final int[] e1 = new int[]{2130968795, 2130969280, 2130969470};
    public static final int[] i1 = new int[]{2130968667, 2130968668};
    public static final int[] l1 = new int[]{16842766, 2130968656, 2130968657, 2130968681, 2130968969, 2130968987, 2130969014, 2130969015, 2130969073, 2130969085, 2130969290, 2130969422, 2130969448, 2130969472, 2130969475, 2130969487, 2130969732};
    /**
     * B1 holds a single value equal to the first element of i1, so the same value sits at index 0
     * in both arrays.
     */
    public static final int[] B1 = new int[]{2130968667};
    public static final int[] D1 = new int[]{2130969132, 2130969228};
    public static final int[] G1 = new int[]{16843017, 16843264, 2130969057};
    public static final int[] K1 = new int[]{2130969104, 2130969108};
    public static final int[] N1 = new int[]{16843296};
    public static final int[] P1 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968869, 2130968969, 2130969086, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969448, 2130969472, 2130969475, 2130969557, 2130969558};
    public static final int[] j2 = new int[]{2130968751, 2130969469, 2130969504};
    public static final int[] n2 = new int[]{16843277, 2130968930, 2130968931, 2130968932, 2130968933, 2130969369, 2130969432, 2130969765, 2130969766, 2130969767};
    public static final int[] w2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969116, 2130969125, 2130969126, 2130969133, 2130969134, 2130969138};
    public static final int[] H2 = new int[]{16843237, 2130968730, 2130968753, 2130968755, 2130968756, 2130968757, 2130969448, 2130969472, 2130969475, 2130969551, 2130969557, 2130969558};
    /**
     * R2 and U2 hold the same two values in the same order but are separate objects: R2 == U2 is
     * false while Arrays.equals(R2, U2) is true, so code must compare them by content.
     */
    public static final int[] R2 = new int[]{2130968712, 2130969733};
    public static final int[] U2 = new int[]{2130968712, 2130969733};
    /**
     * Both values in X2 recur in F, Z, l1, P1, H2 and N4, at different positions: 2130969472 is at
     * index 0 here but at index 16 in F, so a position is only meaningful for the array it was
     * taken from.
     */
    public static final int[] X2 = new int[]{2130969472, 2130969475};
    public static final int[] a3 = new int[]{16843958, 16844159, 2130969227};
    public static final int[] e3 = new int[]{16842804, 16844159, 2130969227};
    public static final int[] i3 = new int[]{2130969362, 2130969563, 2130969678};
    public static final int[] m3 = new int[]{2130968656, 2130968969, 2130969115, 2130969120, 2130969121, 2130969124, 2130969136, 2130969137, 2130969138, 2130969146, 2130969314};
    /**
     * y3 holds one value, which is also the element at index 1 of e1.
     */
    public static final int[] y3 = new int[]{2130969280};
    public static final int[] A3 = new int[]{2130968674};
    public static final int[] C3 = new int[]{2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874};
    public static final int[] N3 = new int[]{16843039, 2130968612, 2130968628, 2130968653, 2130968656, 2130968657, 2130968969, 2130969286};
    /**
     * W3 has 26 ascending values: 2130969577 through 2130969599 without a break, then 2130969601
     * through 2130969603. Because 2130969600 is absent, a value's index cannot be found by
     * subtracting the first value for anything past 2130969599; for example, 2130969601 sits at
     * index 23, not 24.
     */
    public static final int[] W3 = new int[]{2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969601, 2130969602, 2130969603};
    /**
     * x4 has 16 elements; its values above 2130969000 begin at index 12 with 2130969043, after
     * twelve smaller values.
     */
    public static final int[] x4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969043, 2130969052, 2130969610, 2130969645};
    public static final int[] L4 = new int[]{2130969643};
    /**
     * N4 is the longest array, with 65 elements and valid indices 0 to 64. Most of its values come
     * in consecutive runs, such as 2130968687 through 2130968697 at indices 5 to 15, so in places
     * a neighbouring index holds the next value.
     */
    public static final int[] N4 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968998, 2130969068, 2130969069, 2130969070, 2130969071, 2130969078, 2130969079, 2130969080, 2130969081, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969405, 2130969406, 2130969407, 2130969418, 2130969419, 2130969420, 2130969472, 2130969475, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969567, 2130969568, 2130969569};
    /**
     * Z5 is an array even though the other names ending in 5 are ints; it shares its first value,
     * 16842804, with Z and e3.
     */
    public static final int[] Z5 = new int[]{16842804, 2130968985, 2130968986};

}
