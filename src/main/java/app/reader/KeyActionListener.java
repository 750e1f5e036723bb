/*
 * Callbacks for the A and B letter keys and the numeric keypad keys; KeyProcessor.handleKey calls
 * one of them on its single-press path once this listener is registered there.
 */
package app.reader;

public interface KeyActionListener {
    void onPressNumberEnter();

    void onPressNumberDot();

    void onPressNumLock();

    void onPressNumberDivide();

    void onPressKeyA();
    void onPressKeyB();


    void onPressNumber9();

    void onPressNumber6();

    void onPressNumber5();

    void onPressNumber4();

    void onPressNumber1();

    void onPressNumber8();

    void onPressNumber7();

    void onPressNumber2();

    void onPressNumber0();

    void onPressNumberMinus();

    void onPressNumberPlus();

    void onPressNumberStar();

    void onPressNumber3();

}
