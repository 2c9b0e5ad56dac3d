/*
 * Shows a numbered list of troubleshooting instructions in a RecyclerView, turning each
 * Instruction's string resources into text. ListAdapter uses DiffCallback to find which rows
 * changed when a new list is submitted. onBindViewHolder passes each item to its ViewHolder, which
 * fills in the number, the title and an optional description.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupItemInstructionBinding
import com.fenvevo.merchant.reader.troubleshooting.model.Instruction

class InstructionsAdapter :
    ListAdapter<Instruction, InstructionsAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = SumupItemInstructionBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val instruction = getItem(position)
        holder.bind(instruction)
    }

    inner class ViewHolder(
        private val binding: SumupItemInstructionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(instruction: Instruction) {
            // The shown number is the 1-based adapter position, so the item at position 0 reads
            // with "1" passed into the prefix string.
            binding.tvInstructionNumber.text = binding.root.context
                .getString(R.string.sumup_bt_instruction_title_prefix, (adapterPosition + 1).toString())

            binding.tvInstructionTitle.text = binding.root.context
                .getString(instruction.title)

            // A null description leaves the text null, and the view is then hidden below so that
            // no empty row is left behind.
            binding.tvInstructionDescription.text = instruction.description?.let {
                binding.root.context
                    .getString(it)
            }
            with(binding.tvInstructionDescription) {
                visibility = if (instruction.description == null) View.GONE else View.VISIBLE
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Instruction>() {
        override fun areItemsTheSame(oldItem: Instruction, newItem: Instruction): Boolean {
            // Rows are matched by title resource alone, so two instructions with the same title
            // count as the same row, and the full equality check below then decides whether that
            // row is redrawn.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Instruction, newItem: Instruction): Boolean {
            return oldItem == newItem
        }
    }
}
