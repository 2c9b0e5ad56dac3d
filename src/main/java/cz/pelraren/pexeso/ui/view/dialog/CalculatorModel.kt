/*
 * Holds the text of a simple two-operand calculator entry. Digits and a decimal point go to
 * leftSide until an operator is chosen, and to rightSide after that. The operator methods only
 * record the pending operation, deleteLastChar undoes input in reverse order, and getText renders
 * the expression for display. No result is computed here.
 */
package cz.pelraren.pexeso.ui.view.dialog

class CalculatorModel {

    /**
     * Null while the left operand is being typed; addNumber and addPoint check it to choose which
     * side to extend.
     */
    private var operation: Operations? = null
    var leftSide = ""
    var rightSide = ""

    private enum class Operations{
        ADD, SUBSTRACT, MULTIPLY, PERCENTAGE
    }

    /**
     * Left-side input over the digit limits throws TooLongInput, while right-side input over the
     * limit is dropped without an error.
     */
    @Throws(TooLongInput::class)
    fun addNumber(number: String) {
        if(operation == null) {
            if(canAddNumber(leftSide, number)) {
                leftSide += number
            } else {
                throw TooLongInput()
            }
        } else {
            if(canAddNumber(rightSide, number)) {
                rightSide += number
            }
        }
    }

    fun addPoint() {
        if(operation == null) {
            if(!leftSide.contains(".")) {
                leftSide += "."
            }
        } else {
            if(!rightSide.contains(".")) {
                rightSide += "."
            }
        }
    }

    fun add() {
        operation = Operations.ADD
    }

    fun multiply() {
        operation = Operations.MULTIPLY
    }

    fun percentage() {
        operation = Operations.PERCENTAGE
    }

    fun substract() {
        operation = Operations.SUBSTRACT
    }

    /**
     * Removes from the right end of the displayed text: for "12+3", successive calls give "12+",
     * then "12" (operator cleared), then "1".
     */
    fun deleteLastChar() {
        if(rightSide.isNotBlank()) {
            rightSide = rightSide.dropLast(1)
        } else if(operation == null) {
            if(leftSide.isNotBlank())
                leftSide = leftSide.dropLast(1)
        } else {
            operation = null
        }
    }

    fun deleteAll() {
        leftSide = ""
        operation = null
        rightSide = ""
    }

    fun getText(): String {
        return when(operation) {
            Operations.MULTIPLY -> leftSide + "x" + rightSide
            Operations.ADD -> leftSide + "+" + rightSide
            Operations.SUBSTRACT -> leftSide + "-" + rightSide
            // Percentage is shown like multiplication with a trailing percent sign, for example
            // "50x10%".
            Operations.PERCENTAGE -> leftSide + "x" + rightSide + "%"
            else -> leftSide
        }

    }

    /**
     * Checks the existing text before appending: "12345678" has 8 integer digits and passes, so a
     * ninth can be added; "1.23" has 2 decimals and passes, allowing a third; "" splits to one
     * empty part and passes.
     */
    private fun canAddNumber(number: String, addition: String): Boolean {
        val decimalSplit = number.split(".")
        return when(decimalSplit.size) {
            0 -> true
            1 -> decimalSplit[0].checkDecadics()
            2 -> decimalSplit[1].checkDecimals()
            else -> false
        }
    }

    private fun String.checkDecadics(): Boolean {
        return this.length < 9
    }

    private fun String.checkDecimals(): Boolean {
        return this.length < 3
    }
}
