/*
 * Sorts numbers into twelve fixed groups held as static int arrays. findGroup scans the arrays in
 * order, from first to twelfth, and returns the first array that contains the number, or null when
 * none does. Nothing writes to the arrays after class loading.
 */
package com.sydezo.cinemaddict.util;

public class MovieGroups {
    /**
     * The arrays are unsorted and may share numbers; for example, 81 is in both seventhGroup and
     * tenthGroup.
     */
    private static int firstGroup[] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 40, 41, 42, 43, 86, 87, 95, 142, 143, 144, 145, 146, 181, 245, 246, 260, 262, 263, 264, 265, 266, 267, 270, 271, 272, 273, 274, 275, 276, 290, 297, 300, 301, 302, 304, 305, 306, 307, 308, 309, 310, 312, 318, 331, 342, 343, 345, 350, 357};
    private static int secondGroup[] = new int[]{8, 9, 10, 11, 56, 57, 58, 59, 104, 105, 236, 316};
    private static int thirdGroup[] = new int[]{12, 13, 14, 15, 68, 83, 84, 85, 103, 112, 113, 114, 115, 119, 147, 148, 158, 185, 186, 187, 188, 189, 191, 195, 196, 197, 200, 201, 203, 204, 205, 210, 217, 218, 219, 220, 222, 227, 228, 237, 238, 252, 257, 258, 259, 277, 280, 281, 303, 314, 315, 325, 334, 338, 346};
    private static int fourthGroup[] = new int[]{64, 65, 66, 67, 151, 221, 250, 251, 261, 282, 283, 284, 285, 286, 287, 288, 289, 295, 296, 330};
    private static int fifthGroup[] = new int[]{16, 17, 18, 19, 24, 25, 26, 27, 28, 29, 30, 31, 80, 102, 106, 107, 111, 182, 194, 199, 206, 223, 224, 232, 233, 234, 235, 247, 248, 323, 333, 355};
    private static int sixthGroup[] = new int[]{20, 21, 22, 23, 82, 90, 91, 98, 152, 153, 154, 156, 157, 163, 164, 165, 166, 167, 178, 202, 215, 216, 241, 242, 243, 244, 249, 253, 254, 256, 293, 311, 313, 319, 321, 328, 332, 336, 339, 344, 349, 351, 352, 353, 354, 358};
    private static int seventhGroup[] = new int[]{32, 33, 34, 35, 81, 88, 100, 101, 130, 131, 132, 134, 135, 155, 159, 160, 161, 162, 168, 169, 170, 171, 172, 174, 175, 176, 317, 320, 329, 335, 340, 341, 356};
    private static int eighthGroup[] = new int[]{36, 37, 38, 39, 108, 109, 110, 177, 226, 255};
    private static int ninthGroup[] = new int[]{44, 45, 46, 47, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 89, 93, 127, 128, 129, 207, 208, 209, 211, 212, 213, 214, 268, 269, 291, 326};
    private static int tenthGroup[] = new int[]{48, 49, 50, 51, 81, 92, 150, 184, 229, 230, 231, 239, 240, 298, 299, 322};
    private static int eleventhGroup[] = new int[]{52, 53, 54, 55, 94, 96, 97, 133, 183, 192, 324, 327, 337, 347, 348, 359};
    private static int twelfthGroup[] = new int[]{60, 61, 62, 63, 99, 116, 117, 118, 120, 121, 122, 123, 124, 125, 126, 136, 137, 138, 139, 140, 141, 149, 173, 179, 180, 190, 193, 198, 225, 278, 279, 292, 294};

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes that
     * group for every later call. The search is linear and, in the worst case, covers all twelve
     * arrays.
     */
    public static int[] findGroup(int movieNum) {
        // Search order matters only for numbers that appear in more than one array.
        for (int i = 0; i < firstGroup.length; i++) {
            if (firstGroup[i] == movieNum) {
                return firstGroup;
            }
        }
        for (int i = 0; i < secondGroup.length; i++) {
            if (secondGroup[i] == movieNum) {
                return secondGroup;
            }
        }
        for (int i = 0; i < thirdGroup.length; i++) {
            if (thirdGroup[i] == movieNum) {
                return thirdGroup;
            }
        }
        for (int i = 0; i < fourthGroup.length; i++) {
            if (fourthGroup[i] == movieNum) {
                return fourthGroup;
            }
        }
        for (int i = 0; i < fifthGroup.length; i++) {
            if (fifthGroup[i] == movieNum) {
                return fifthGroup;
            }
        }
        for (int i = 0; i < sixthGroup.length; i++) {
            if (sixthGroup[i] == movieNum) {
                return sixthGroup;
            }
        }
        // Because the seventh group is checked before the tenth, findGroup(81) returns
        // seventhGroup and never tenthGroup.
        for (int i = 0; i < seventhGroup.length; i++) {
            if (seventhGroup[i] == movieNum) {
                return seventhGroup;
            }
        }
        for (int i = 0; i < eighthGroup.length; i++) {
            if (eighthGroup[i] == movieNum) {
                return eighthGroup;
            }
        }
        for (int i = 0; i < ninthGroup.length; i++) {
            if (ninthGroup[i] == movieNum) {
                return ninthGroup;
            }
        }
        for (int i = 0; i < tenthGroup.length; i++) {
            if (tenthGroup[i] == movieNum) {
                return tenthGroup;
            }
        }
        for (int i = 0; i < eleventhGroup.length; i++) {
            if (eleventhGroup[i] == movieNum) {
                return eleventhGroup;
            }
        }
        for (int i = 0; i < twelfthGroup.length; i++) {
            if (twelfthGroup[i] == movieNum) {
                return twelfthGroup;
            }

        }
        // Reached for numbers in no group, such as -1 or 360, so callers must handle null.
        return null;
    }
}
