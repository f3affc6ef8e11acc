/*
 * Names the two methods Selection.generateMatingPool dispatches on.
 */
package gp;

enum SelectionEnum {best, nonlinRank}
